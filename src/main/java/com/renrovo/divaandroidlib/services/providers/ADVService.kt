/*
 * Runs the ad breaks around video playback. start() loads an ad template through
 * ADTemplateService, then walks the resulting cursor one entry at a time and hands each current
 * entry to ADVIMAService to load. Events coming back from ADVIMAService set the observable state
 * flags, move the cursor forward after a failed or finished preroll ad, and send analytics built
 * from collectData and collectSingleData. playAdvOrEndPreroll either loads the next ad or closes
 * the preroll and switches the phase to midroll. background/foreground pause and resume the IMA
 * manager, while stop and dispose tear down all state.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import kotlin.properties.Delegates

class ADVService(
    private val context: Context,
    private val stringResolverService: StringResolverService,
    internal val analyticService: AnalyticService) : DivaService {

    /**
     * Counts SingleComplete events since the last start(), which resets it to 0. prerollComplete
     * reports it when the preroll ends and when stop() runs.
     */
    var adsCompleted = 0
    /**
     * While true, Error and Complete events leave the cursor where it is, and SingleStart pauses
     * the ad at once. background() sets it and foreground() clears it.
     */
    internal var background = false
    var isVideoSwitch = false

    override var disposables: List<Disposable> = listOf()

    val adTemplateService: ADTemplateService = ADTemplateService(stringResolverService)
    val advIMAService: ADVIMAService = ADVIMAService(context)

    val onAdvsStart = Event<Any?>()
    val onMidStart = Event<Any?>()
    val prerollComplete = Event<Int>()

    /**
     * Set by init(). When it is null, start() only triggers onAdvsStart. stop() clears it, so each
     * new ad run needs init() again.
     */
    var initParams: InitParams? = null
    /**
     * Position in the loaded template. It is replaced by its next value after each failed or
     * completed preroll ad. Null counts as having 0 ads left.
     */
    internal var adTemplateCursor: AdTemplateCursor? = null

    val isAdPhaseChange = Event<Boolean>()
    var isAdPhase: Boolean by Delegates.obsEvent(false, isAdPhaseChange)

    val isAdLoadingChange = Event<Boolean>()
    var isAdLoading: Boolean by Delegates.obsEvent(false, isAdLoadingChange)

    val adIsPlayingChange = Event<Boolean>()
    var adIsPlaying: Boolean by Delegates.obsEvent(false, adIsPlayingChange)

    val adIsPausedChange = Event<Boolean>()
    var adIsPaused: Boolean by Delegates.obsEvent(false, adIsPausedChange)

    val adIsTapped = Event<Boolean>()

    val adIsInSingleChange = Event<Boolean>()
    var isInSingle: Boolean by Delegates.obsEvent(false, adIsInSingleChange)

    val isSkipStateChange = Event<Boolean>()
    var isSkipState: Boolean by Delegates.obsEvent(false, isSkipStateChange)

    val isSkipSingleChange = Event<Boolean>()
    var isSkipSingle: Boolean by Delegates.obsEvent(false, isSkipSingleChange)

    /**
     * Copies the phase into advIMAService so both services agree on preroll versus midroll.
     */
    var adPhaseType: AdPhase = AdPhase.preroll
        set(value) {
            field = value
            advIMAService.adPhaseType = value
        }

    /**
     * Has no backing field: reads and writes go straight to the content progress provider of
     * advIMAService.
     */
    var contentProgress: VideoProgressUpdate
        get() = advIMAService.contentProgressProvider.videoProgress
        set(value) {
            advIMAService.contentProgressProvider.videoProgress = value
        }

    fun init(adTemplatePath: String, templateKey: String, videoType: String) {
        initParams = InitParams(adTemplatePath, templateKey, videoType)
    }

    /**
     * Flags are reset before the template load, so listeners see an ad phase with loading in
     * progress. The load callback stores the cursor, which may be null, and then always calls
     * playAdvOrEndPreroll. A null cursor therefore ends the preroll at once with
     * prerollComplete(0).
     */
    fun start() {
        onAdvsStart.trigger(null)
        initParams?.let {
            adPhaseType = AdPhase.preroll
            adsCompleted = 0
            isAdPhase = true
            isAdLoading = true

            // Cancels any pending template load before a new one is started.
            adTemplateService.cancel()
            adTemplateService.load(it.adTemplatePath, it) { cursor ->
                adTemplateCursor = cursor
                cursor?.let {
                    analyticService.trackAdStart(collectData())

                    // Drops any earlier subscription under this owner before adding the new one,
                    // so a repeated start() replaces the handler rather than adding another.
                    advIMAService.event.unsubscribe(this)
                    advIMAService.event.subscribe(this) { event ->
                        when (event) {
                            is ADVIMAEvent.Error -> {
                                Logger.debug("ADVService Error event")
                                // In the foreground, a failure is reported with its error code and
                                // message, which default to "0" and "Unknown Error" when missing.
                                // The cursor then moves to the next template entry.
                                if (!background) {
                                    analyticService.trackAdSingleFail(collectData(), collectSingleData(event.ad), mapOf(
                                            Pair("ad_error_code", event.error?.errorCode?.errorNumber?.toString() ?: "0")
                                            ,Pair("ad_error_name", event.error?.message ?: "Unknown Error")))

                                    adTemplateCursor = adTemplateCursor?.next
                                    playAdvOrEndPreroll()
                                }
                                if (background) {
                                    Logger.debug("CHECK: We received ad error while in background. We may use this to decide to repeat the vast/vmap playback.")
                                }
                            }
                            is ADVIMAEvent.Start -> {
                                Logger.debug("ADVService Start event")
                                adIsPlaying = true
                                // Only in midroll does the IMA start reopen the ad phase and send
                                // a new ad start. For preroll, both were already done when the
                                // template loaded.
                                if (adPhaseType == AdPhase.midroll) {
                                    isAdPhase = true
                                    analyticService.trackAdStart(collectData())
                                    onMidStart.trigger(null)
                                }
                            }
                            is ADVIMAEvent.SingleStart -> {
                                Logger.debug("ADVService Single Start event")
                                // If the app is already in the background when an ad begins, it is
                                // paused immediately.
                                if (background) {
                                    pause()
                                }
                                isAdLoading = false
                                isInSingle = true
                                adIsPaused = false
                                analyticService.trackAdSingleStart(collectSingleData(event.ad),collectData())

                            }
                            is ADVIMAEvent.SingleComplete -> {
                                Logger.debug("ADVService Single Complete event")
                                isInSingle = false
                                analyticService.trackAdSingleStop(collectSingleData(event.ad),collectData())

                                // Only completed ads are counted. Skipped ads send skip and stop
                                // analytics but do not raise adsCompleted.
                                adsCompleted++
                            }
                            is ADVIMAEvent.SingleSkip -> {
                                Logger.debug("ADVService Single Skip event")
                                isSkipSingle = true
                                analyticService.trackAdSingleSkip(collectSingleData(event.ad),collectData())
                                analyticService.trackAdSingleStop(collectSingleData(event.ad),collectData())


                            }
                            is ADVIMAEvent.SingleClick -> {
                                Logger.debug("ADVService Single Click event")

                                analyticService.trackAdSingleClick(collectSingleData(event.ad),collectData())

                            }
                            is ADVIMAEvent.Tapped -> {
                                Logger.debug("ADVService Tapped event")
                                adIsTapped.trigger(true)
                            }

                            is ADVIMAEvent.Complete -> {
                                Logger.debug("ADVService Complete event")
                                adIsPlaying = false
                                if (!background) {
                                    // For preroll, the cursor moves on and the next ad is played
                                    // or the preroll ends. For midroll, the break ends here and
                                    // the ad stop is tracked.
                                    when (adPhaseType) {
                                        AdPhase.preroll -> {
                                            adTemplateCursor = adTemplateCursor?.next
                                            playAdvOrEndPreroll()
                                        }
                                        AdPhase.midroll -> {
                                            isAdPhase = false
                                            trackAdStop()
                                        }
                                    }
                                }
                                if (background) {
                                    Logger.debug("CHECK: we received a CONTENT RESUME event while in background")
                                }
                            }
                            is ADVIMAEvent.AllAdsComplete -> {
                                // Only raises the cursor's number, which collectSingleData turns
                                // into ad_number.
                                adTemplateCursor?.incrementNumber()
                            }
                            is ADVIMAEvent.SkipStateChanged -> {
                                // This event only ever sets isSkipState to true, never back to
                                // false.
                                isSkipState = true
                            }
                        }
                    }
                }
                playAdvOrEndPreroll()
            }
        }
    }

    // Loads the current ad of the template, or ends the preroll phase when no ad is left.
    private fun playAdvOrEndPreroll() {
        // Ends the preroll when the cursor is null or has no entries left. Example: a cursor with
        // left 0 and total 3 triggers prerollComplete(adsCompleted), tracks the stop if the phase
        // was active, and switches to midroll. A null cursor counts as total 0, so adPhaseType
        // stays preroll.
        if ((adTemplateCursor?.left ?: 0) <= 0) {
            adIsPlaying = false
            prerollComplete.trigger(adsCompleted)
            if (isAdPhase) {
                // Exceptions from stop tracking are swallowed, so the phase flag below is still
                // cleared.
                try {
                    trackAdStop()
                } catch (exception: Exception) {
                }
            }
            isAdPhase = false
            if ((adTemplateCursor?.total ?: 0) > 0) {
                adPhaseType = AdPhase.midroll
            }
            return
        }
        // Otherwise the phase is reopened and marked as loading until SingleStart clears it.
        isAdPhase = true
        isAdLoading = true

        adTemplateCursor?.let {
            advIMAService.load(it.current)
        }
    }

    /**
     * If the IMA manager never started, the current cursor entry is loaded again. Otherwise resume
     * is attempted. When resume fails, the ad is reported stopped, and in preroll the cursor
     * advances. When resume succeeds but the user had paused, pause() pauses the manager again
     * without sending a second pause event.
     */
    fun foreground() {
        background = false
        advIMAService.background = false

        if (isAdPhase) {
            if(!advIMAService.started) {
                playAdvOrEndPreroll()
            } else {
                if (advIMAService.resume()){
                    if(adIsPaused) {
                        pause()
                    } else if (isInSingle) {
                        analyticService.trackAdSingleResume(collectSingleData(advIMAService.adCurrent),collectData())
                    }
                } else {
                    analyticService.trackAdSingleStop(collectSingleData(advIMAService.adCurrent),collectData())
                    if (adPhaseType == AdPhase.preroll) {
                        adIsPlaying = false
                        adTemplateCursor = adTemplateCursor?.next
                        playAdvOrEndPreroll()
                    }
                }
            }
        }
    }

    /**
     * The ads loader listener is removed first. An unstarted manager is destroyed, which later
     * makes foreground() reload the ad, while a started one is paused. A single-ad pause is
     * reported only when the user had not already paused.
     */
    fun background(fullScreenModeIsSwitching: Boolean) {
        background = true
        advIMAService.removeListenerAdsLoader()
        advIMAService.background = true

        if (advIMAService.mAdsManager != null && isAdPhase) {
            if (!advIMAService.started) {
                advIMAService.destroyAdsManager()
            } else {
                advIMAService.mAdsManager?.pause()
            }

            if (!adIsPaused) {
                if(isInSingle) {
                    analyticService.trackAdSinglePause(collectSingleData(advIMAService.adCurrent), collectData())
                }
            }
        }
    }

    /**
     * The manager is paused on every call, but the flag and analytics change only on the first
     * call. Repeated calls therefore send one pause event.
     */
    fun pause() {
        advIMAService.mAdsManager?.pause()
        if (adIsPaused) {
            return
        }
        adIsPaused = true
        analyticService.trackAdSinglePause(collectSingleData(advIMAService.adCurrent),collectData())

    }

    /**
     * Mirrors pause(): resume is always forwarded to IMA, but only a paused ad clears the flag and
     * reports a resume.
     */
    fun resume() {
        advIMAService.resume()
        if(!adIsPaused) {
            return
        }
        adIsPaused = false
        analyticService.trackAdSingleResume(collectSingleData(advIMAService.adCurrent),collectData())
    }

    fun skip() {
        advIMAService.mAdsManager?.skip()
    }

    /**
     * Ends ads in any state. It reports prerollComplete with the current count, tracks a manual
     * stop when a phase was active, and destroys the IMA loader and manager. It also resets phase
     * type, cursor and initParams.
     */
    fun stop() {
        adTemplateService.cancel()

        adIsPlaying = false
        prerollComplete.trigger(adsCompleted)
        if (isAdPhase) {
            trackAdManualStop()
        }
        isAdPhase = false
        advIMAService.destroyAdsLoader()
        advIMAService.destroyAdsManager()
        adPhaseType = AdPhase.preroll
        adTemplateCursor = null
        initParams = null
    }

    fun trackAdStop() {
        analyticService.trackAdStop(collectData())
    }

    fun trackAdPlayClick() {
        analyticService.trackAdPlayClick(collectSingleData(advIMAService.adCurrent),collectData())
    }

    fun trackAdPauseClick() {
        analyticService.trackAdPauseClick(collectSingleData(advIMAService.adCurrent),collectData())
    }

    /**
     * A null ad gives duration 0 and an empty title. ad_number is the cursor number plus one, so a
     * null cursor gives 1.
     */
    private fun collectSingleData(ad: Ad?):HashMap<String, Any> {
        val map: HashMap<String, Any> = HashMap()
        val ad_duration: Any = ad?.duration ?: 0
        val ad_title = if (ad == null) "" else ad.title
        val ad_number: Int = (adTemplateCursor?.number ?: 0) + 1

        map.put("ad_duration",ad_duration)
        map.put("ad_title",ad_title)
        map.put("ad_number",ad_number)

        return map
    }

    /**
     * Returns an empty map when there is no cursor. Otherwise ad_type is "pre" or "mid" from
     * adPhaseType, alongside the cursor's total, id and name.
     */
    fun collectData(): HashMap<String, Any>{
        val map: HashMap<String, Any> = HashMap()
        adTemplateCursor?.let { adTemplateCursor ->
            val type: String = when(adPhaseType){
                AdPhase.preroll -> "pre"
                AdPhase.midroll -> "mid"
            }
            val ad_items: Int = adTemplateCursor.total
            val ad_id = adTemplateCursor.adId
            val ad_name = adTemplateCursor.adName

            map.put("ad_type",type)
            map.put("ad_items",ad_items)
            map.put("ad_id",ad_id)
            map.put("ad_name",ad_name)

        }
        return map
    }

    fun trackAdManualStop() {
        if (isAdPhase) {
            analyticService.trackAdManualStop(collectData())
        }
    }

    override fun dispose() {
        super.dispose()
        adTemplateService.cancel()

        // Removes this service's IMA subscription before the IMA service and every listed event
        // are disposed.
        advIMAService.event.unsubscribe(this)
        advIMAService.dispose()
        listOf(
                advIMAService.event,
                onAdvsStart,
                onMidStart,
                prerollComplete,
                adIsPlayingChange,
                adIsPausedChange,
                isAdLoadingChange,
                isAdPhaseChange,
                adIsInSingleChange,
                isSkipSingleChange,
                isSkipStateChange,
                adIsTapped
        ).forEach { it.dispose() }

        // Throws RuntimeException when called off the main thread. The check runs after the
        // disposal steps above.
        if (Looper.getMainLooper().thread !== Thread.currentThread()) {
            throw RuntimeException("dispose() needs to be called on the main thread")
        }
    }

    /**
     * Skip mode is true if any condition holds: Chromecast not disconnected, multicam, modal video
     * or VR. Example: a connected Chromecast with all three flags false still gives true.
     */
    fun updateSkipMode(
            chromecastConnectionState: ChromecastConnectionState,
            multicamMode: Boolean,
            modalVideoMode: Boolean,
            vrMode: Boolean) {
        val skipMode = listOf(
                chromecastConnectionState != ChromecastConnectionState.disconnected,
                multicamMode,
                modalVideoMode,
                vrMode
        ).contains(true)
        advIMAService.skipMode = skipMode
    }

    enum class ADVType {
        PRE, MID
    }

}
