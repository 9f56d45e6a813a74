/*
 * Runs one video player session: it builds and wires the player's services, then drives a load
 * pipeline from settings to vocabulary, first video data, an optional preroll, each later video
 * data update, the DAI step, entitlement and tokenization, and finally a media player start task
 * posted to the main handler. Most subscriptions are keyed by the engine itself, so
 * videoComponentClose and disposeServices can remove them by that key. The engine's own fields
 * (deepLink, deepLinkType, errorDisplayed, videoSwitchTypeLast, exitAction) carry state between
 * these steps. The constructor wires everything; videoComponentOpen starts a session, videoSwitch
 * reloads from the video data step, background pause and resume follow the activity's lifecycle,
 * and divaClose tears everything down.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.DownloadException
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.AnalyticEventValues
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.CustomActionsService
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.DAIService
import com.renrovo.divaandroidlib.services.ECommerceService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.GoogleAnalyticsService
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.MelmeTixService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.ModalVideoService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.MultitrackAudioService
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.PreferencesService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.RetryService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.TelevisionService
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ConvivaAnalyticsService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerTrimGovernor
import com.renrovo.divaandroidlib.services.providers.mux.MuxService
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.EmbedMode
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers
import java.text.SimpleDateFormat
import java.util.TimeZone
import com.renrovo.divaandroidlib.events.AllocationTracker
import com.renrovo.divaandroidlib.services.ChromecastPlayer
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.web.Http
import java.util.Date
import android.support.v4.app.FragmentActivity
import android.content.Context
import com.conviva.api.Client
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.providers.ActivityProvider
import com.renrovo.divaandroidlib.services.providers.AdPhase
import com.renrovo.divaandroidlib.services.providers.AkamaiMediaAnalyticsProvider
import com.renrovo.divaandroidlib.services.providers.CustomActionsProvider
import com.renrovo.divaandroidlib.services.providers.CustomOverlayProvider
import com.renrovo.divaandroidlib.services.providers.GoogleAnalitycsProvider
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.services.providers.SocialSharingProvider
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.renrovo.divaandroidlib.services.providers.TokenizationProvider
import com.renrovo.divaandroidlib.services.providers.VocabularyProvider
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.HashMap
import android.view.View
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.services.ECommerceClickedItem
import com.renrovo.divaandroidlib.exceptions.DRMException
import com.renrovo.divaandroidlib.exceptions.ParsingException

/**
 * Open so that a subclass can replace the open services and the open pipeline steps; several
 * branches test for DivaEngineMulticam by type rather than by a mode flag.
 */
open class DivaEngine(fragment: DivaFragment, configuration: DivaConfiguration) : DisposableBase() {

    /**
     * Companion properties are shared by every engine instance in the process, not held per
     * session.
     */
    companion object {
        var dashManifestUriStickyness: Boolean = false
        var convivaGatewayUrl: String = ""
    }

    /**
     * Every lateinit service is assigned in initializeServices, which the init block calls, so
     * reading one before construction has finished throws UninitializedPropertyAccessException.
     */
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var multicamService: MulticamService
    lateinit var eCommerceService: ECommerceService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    /**
     * The open lateinit services can be overridden by a subclass; whatever it supplies must still
     * be assigned before the init block's wiring reads it.
     */
    open lateinit var chaptersService: ChaptersService
    lateinit var videoDataService: VideoDataService
    open lateinit var vocabularyService: VocabularyService
    lateinit var activityService: ActivityService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    /**
     * Its main handler receives the MediaplayerStartTask posted by mediaplayerStart; divaClose
     * disposes it before the services are torn down.
     */
    private val handlers: DivaHandlers = DivaHandlers()
    /**
     * Created eagerly, unlike the lateinit services, so it already exists when initializeServices
     * reads modalVideoMode and subscribes to its changes.
     */
    var modalVideoService: ModalVideoService = ModalVideoService()
    lateinit var uiService: UIService
    open lateinit var settingsService: SettingsService
    lateinit var entitlementService: EntitlementService
    lateinit var analyticService: AnalyticService
    lateinit var errorService: ErrorService
    open lateinit var highlightsService: HighlightsService
    lateinit var tokenizationService: TokenizationService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var socialService: SocialSharingService
    open lateinit var recommendationService: RecommendationService
    open lateinit var muxService: MuxService
    open lateinit var convivaAnalyticsService: ConvivaAnalyticsService

    open lateinit var ccTrackSelectionService: CCTrackSelectionService
    lateinit var customActionsService: CustomActionsService
    lateinit var chromecastService: ChromecastService
    lateinit var televisionService: TelevisionService
    lateinit var melmeTixService: MelmeTixService
    lateinit var advService: ADVService
    open lateinit var preferencesService: PreferencesService
    open lateinit var alertsService: AlertsService
    lateinit var daiService : DAIService
    lateinit var customOverlayService: CustomOverlayService

    lateinit var menuService: MenuService
    lateinit var stringResolverService: StringResolverService
    lateinit var multistreamService: MultistreamService
    lateinit var pushService: PushService
    lateinit var pitchService: PitchService
    open lateinit var multitrackAudioService: MultitrackAudioService

    /**
     * Reset on each successful draw, chromecast change, background pause and video switch; its
     * attempt limit comes from the settings' retryOnVideoError.
     */
    lateinit var retryService: RetryService

    /**
     * Invoked by pipelineDone at every point where the load pipeline stops with an error; while it
     * is null, pipelineDone does nothing.
     */
    private var pipelineDoneListener: PipelineDone? = null

    /**
     * A separate subscription key, so that watchAgainRecommendation's state listener can be
     * replaced or removed without touching the listeners keyed by the engine itself.
     */
    private val watchAgainSubscriber = Any()

    /**
     * Records the most recent switch request; its performAdPhase decides whether the preroll runs,
     * and a Multistream value keeps the tablet overlay open on close.
     */
    internal var videoSwitchTypeLast: VideoSwitchType = VideoSwitchType.Initial()

    /**
     * Lets videodataError show and track only the first video data error of a session;
     * videoComponentClose clears it.
     */
    private var errorDisplayed = false
    /**
     * Built from the configuration's error texts and used for settings and vocabulary failures,
     * while video data failures use the static Errors.videoDataError instead.
     */
    private var errors: Errors = Errors(configuration.settingsError, configuration.networkError)

    /**
     * Callback for the points at which the load pipeline gives up.
     */
    interface PipelineDone {
        fun invoke()
    }

    /**
     * Both start from the configuration and are rewritten by the deep link helpers and by
     * mediaplayerStart in highlights mode, always to an ABSOLUTE type.
     */
    internal var deepLinkType = configuration.deepLinkType
    internal var deepLink = configuration.deepLinkValue

    /**
     * Set once by exit so that a later backgroundPause returns at once; nothing in this class sets
     * it back to false.
     */
    internal var exitAction = false

    /**
     * Starts as the constructor argument; a multicam playlist replaces it to become the inner
     * engine's listener.
     */
    var configuration: DivaConfiguration = configuration

    /**
     * Embedded mode starts in the windowed size and every other embed mode starts fullscreen.
     * Because initializeServices is open and called from the constructor, a subclass override runs
     * before that subclass's own property initializers have run.
     */
    init {
        when (configuration.embedMode) {
            EmbedMode.EMBEDDED -> initializeServices(configuration.context, fragment, PlayerSizes.EMBEDDED_WINDOWED)
            else -> initializeServices(configuration.context, fragment, PlayerSizes.FULLSCREEN)
        }
    }

    // Moves the deep link to the player's current absolute time, formatted as UTC.
    private fun deepLinkToCurrentMediaPlayerTime() {
        // When the player has no absolute time, deepLink and deepLinkType keep their previous
        // values.
        val t = mediaPlayerService.currentTimeAbsolute()

        if (t != null) {
            // The pattern has second precision and a literal Z, and the GMT zone makes the text
            // UTC whatever the device zone is.
            val utcString: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("GMT") }.format(t)

            deepLink = utcString
            deepLinkType = DeepLinkType.ABSOLUTE
        }
    }

    /**
     * Closing the settings view before a switch, an ad or a close keeps it from staying open over
     * new content.
     */
    private fun exitSettingsIfNeeded() {
        if (uiService.settingsVisible)
            uiService.settingsVisible = false
    }

    /**
     * A tablet overlay opened for a multistream switch survives the close so the stream picker can
     * stay on screen.
     */
    private fun exitTabletOverlayIfNeeded() {
        if (uiService.tabletOverlayActive && videoSwitchTypeLast !is VideoSwitchType.Multistream) {
            uiService.tabletOverlayActive = false
        }
    }

    /**
     * Only the VR display mode leads to clearing the UI's VR flag; other display modes are left as
     * they are.
     */
    internal fun exitVRModeIfNeeded() {
        if (activityService.currentVideoDisplayMode == ActivityService.VideoDisplayMode.MODE_VR)
            uiService.vrMode = false
    }

    /**
     * Hands mediaplayerStart to the highlights service as a continuation, so that service decides
     * when playback actually starts.
     */
    private fun highlightsCheck(old: VideoDataModel?, vd: VideoDataModel, drm: DRMData) =
            highlightsService.highlightsCheck { mediaplayerStart(old, vd, drm)}

    // A trim-out of zero, or any trim-out on non on-demand streams, means no end trim.
    private fun triminApply(mediaPlayerService: MediaPlayerService, videodata: VideoDataModel) {
        val startMillis = videodata.triminWithOffset
        // trimOut is multiplied by 1000, so 90 becomes 90000 ms, while a missing trimOut means no
        // end; a start of 5000 with trimOut 90 on an on-demand stream gives setTrim(5000, 90000).
        val endMillis = videodata.trimOut?.let { it * 1000 } ?: Long.MAX_VALUE
        val endOnDemand = if (endMillis == 0L) Long.MAX_VALUE else endMillis

        mediaPlayerService.setTrim(startMillis, if (videodata.streamingType == StreamingType.ON_DEMAND) endOnDemand else Long.MAX_VALUE)
    }

    // Falls back to the preferred DRM's license URL when no license URL is set.
    private fun updateDRMData(videoData: VideoDataModel, drmData: DRMData?): DRMData {
        // A null input gets a fresh DRMData; otherwise the given object is changed in place and
        // returned, so the entitlement's own DRMData gets the fallback URL too.
        val drmDataDefined = drmData ?: DRMData()

        val url = videoData.preferredVideoSource.preferredDrm?.licenseUrl ?: ""

        if (drmDataDefined.licenseUrl.isEmpty()) drmDataDefined.licenseUrl = url

        return drmDataDefined
    }

    private fun videoEnd() {
        // Recommendations take over only in a non-embedded, non-modal player outside highlights
        // mode; in that case playback just pauses and none of the end handling below runs.
        val recommendationsDisplay = recommendationService.isEnabled() &&
                !(uiService.playerSize.isEmbedded || configuration.highlightsMode != HighlightsMode.NONE ||
                        uiService.playerSize == PlayerSizes.MODALVIDEO)

        if (recommendationsDisplay) {
            mediaPlayerService.pause()
            return
        }

        // Analytics sessions end only for local playback; while casting, these end calls and the
        // end-of-video tracking are skipped.
        if(!mediaPlayerService.chromecastMode) {

            akamaiMediaAnalyticsService.endVideo()
            this.convivaAnalyticsService.videoEnd()
            this.muxService.endSession()

            mediaPlayerAnalyticsService.collectData().also {
                analyticService.trackVideoEnd(it)
            }
        }

        // An embedded single-camera player rewinds to zero only when there are no chapters,
        // because with chapters the first chapter's start is sought further down.
        if (uiService.playerSize.isEmbedded && !this.isMulticam()) {
            if(!mediaPlayerService.chromecastMode) {
                mediaPlayerService.pause()
                if(chaptersService.chapters.firstOrNull() == null)
                    mediaPlayerService.seekTo(0L)
            }
        }

        if(mediaPlayerService.chromecastMode) {
            if(uiService.playerSize.isEmbedded) {
                // Pauses once the cast session starts buffering, then stops listening.
                val subKey:Any = Object()
                mediaPlayerService.stateChanged.subscribe(subKey) {
                    if(it.first == State.BUFFERING) {
                        mediaPlayerService.run {
                            pause()
                            stateChanged.unsubscribe(subKey)
                        }
                    }
                }
            }
        }

        // A fullscreen player ends the cast session and exits through the listener, while an
        // embedded player with chapters makes the first chapter current and parks paused at its
        // time code.
        if (!uiService.playerSize.isEmbedded) {
            if(mediaPlayerService.chromecastMode)
                chromecastService.disconnect();
            exit()
        } else {
            chaptersService.chapters.firstOrNull()?.let { chapter ->
                chaptersService.currentChapter = chapter
                mediaPlayerService.seekToDate(chapter.timeCodeIn, 0L)
                mediaPlayerService.pause()
            }
        }
    }
    /**
     * A DownloadException is tracked as a loading error and any other failure as a parsing error.
     * The back alert and pipelineDone run for every error, including those after the first.
     */
    private fun videodataError(error: DivaException) {
        Logger.error(error)
        if (!errorDisplayed) {
            if(error is DownloadException ) {
                analyticService.trackErrorVideodata(AnalyticEventValues.D3_VIDEODATA_ERROR.LOADING)
            } else {
                analyticService.trackErrorVideodata(AnalyticEventValues.D3_VIDEODATA_ERROR.PARSING)
            }
            errorDisplayed = true
            errorService.error(error.data)
            exitVRModeIfNeeded()
        }
        error.printStackTrace()
        alertsService.backAlertShowIfNeeded()
        pipelineDone()

    }

    /**
     * Any running ad is stopped and disposed first, then the video component is closed, then the
     * handlers and services are disposed.
     */
    fun divaClose(){
        if (advService.isAdPhase) {
            advService.stop()
            advService.dispose()
        }
        videoComponentClose()
        handlers.dispose()
        disposeServices()
        // The garbage collection request and the allocation report run only for a plain engine
        // that is not in the multivideo size, and any exception they throw is printed rather than
        // passed up.
        if (this !is DivaEngineMulticam)
            if (uiService.playerSize != PlayerSizes.EMBEDDED_MULTIVIDEO) {
                try {
                    System.gc()
                    AllocationTracker.report()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
    }

    protected open fun disposeServices(){
        // Pending HTTP requests are cancelled for every size except modal video.
        if(uiService.playerSize != PlayerSizes.MODALVIDEO) {
            Http.cancelAllRequest()
        }
        // Listeners keyed by the engine are removed before their services are disposed;
        // super.dispose runs last, so an override of this method has to call it to keep that
        // teardown.
        multitrackAudioService.preferredTrackNameChange.unsubscribe(this)
        ccTrackSelectionService.ccTrackSelectedChange.unsubscribe(this)
        entitlementService.heartBeatErrorChange.unsubscribe(this)
        retryService.retryEvent.unsubscribe(this)
        mediaPlayerService.safeToDraw().unsubscribe(this)
        uiService.vrModeChanged.unsubscribe(this)
        customOverlayService.dispose()
        activityService.onBackPressed.unsubscribe(this)
        activityService.dispose()
        analyticService.dispose()
        stringResolverService.dispose()
        settingsService.dispose()
        advService.dispose()
        videoDataService.dispose()
        akamaiMediaAnalyticsService.dispose()
        akamaiMediaAnalyticsService.dispose()
        mediaPlayerService.videoDurationUpdated().unsubscribe(this)
        mediaPlayerService.maxTimeReachChange.unsubscribe(this)
        mediaPlayerService.videoTimeUpdated().unsubscribe(this)
        // The watch-again listener uses its own key, so it is removed separately from the
        // engine-keyed ones.
        mediaPlayerService.stateChanged.unsubscribe(watchAgainSubscriber)
        mediaPlayerService.dispose()
        mediaPlayerTrimGovernorService.dispose()
        mediaPlayerAnalyticsService.dispose()
        vocabularyService.dispose()
        entitlementService.dispose()
        tokenizationService.dispose()
        menuService.dispose()
        pushService.dispose()
        uiService.dispose()
        multicamService.dispose()
        analyticService.dispose()
        multistreamService.dispose()
        socialService.dispose()
        googleAnalyticsService.dispose()
        chromecastService.dispose()
        multitrackAudioService.dispose()
        ccTrackSelectionService.dispose()
        preferencesService.dispose()
        customActionsService.dispose()
        chaptersService.dispose()
        alertsService.dispose()
        analyticService.dispose()
        pitchService.dispose()
        daiService.dispose()
        highlightsService.dispose()
        melmeTixService.dispose()
        recommendationService.dispose()
        retryService.dispose()
        errorService.dispose()
        televisionService.dispose()
        eCommerceService.dispose()
        super.dispose()
    }



    fun backgroundPause(fullScreenModeIsSwitching: Boolean) {
        // After exit no background handling happens, which keeps the services from being paused
        // once the player is leaving.
        if (exitAction) return
        // These services are told about every pause, including a fullscreen switch, and get the
        // flag so they can tell the two cases apart.
        advService.background(fullScreenModeIsSwitching)
        mediaPlayerService.goingToBackground(fullScreenModeIsSwitching)
        akamaiMediaAnalyticsService.goInBackground(fullScreenModeIsSwitching)
        pushService.backgroundPause()
        multistreamService.stopPolling()
        chromecastService.background()
        entitlementService.heartBeatStop()

        // Only when really going to background, not when switching full screen mode
        if (!fullScreenModeIsSwitching) {
            convivaAnalyticsService.background()
            if (mediaPlayerService.currentPlayer is ChromecastPlayer) analyticService.trackChromecastBackground()
            retryService.reset()
            alertsService.stop()
            melmeTixService.input = melmeTixService.input.copy(background = true)
        }
    }

    fun backgroundResume(fullScreenModeIsSwitching: Boolean) {
        // Holds for any DivaEngineMulticam instance, whatever its screen mode.
        val isMulticamFullscreen = this is DivaEngineMulticam
        advService.foreground()

        // The chromecast foreground event is tracked only on a real return, mirroring the
        // background event tracked in backgroundPause.
        if (mediaPlayerService.currentPlayer is ChromecastPlayer && !fullScreenModeIsSwitching) analyticService.trackChromecastForeground()

        akamaiMediaAnalyticsService.resumeFromBackground()

        if(!fullScreenModeIsSwitching){
            convivaAnalyticsService.foreground(advService.isAdPhase)
        }

        pushService.backgroundResume()
        multistreamService.resume()
        chromecastService.foreground()
        // The heartbeat restarts only when it is enabled and the player has no pending error, so a
        // failed video does not resume entitlement checks.
        if (entitlementService.heartBeatEnabled) {
            if (mediaPlayerService.error == null) {
                entitlementService.heartBeatResume()
            }
        }
        // Outside an ad the player restores its own state; during an ad the pending seek-to-live
        // and resume state are dropped instead of being applied under the ad.
        if (!advService.isAdPhase) {
            mediaPlayerService.resumedFromBackground(fullScreenModeIsSwitching, multicamService.multicamMode, modalVideoService.modalVideoMode)
        }
        else {
            mediaPlayerService.seekToLiveOnResume = null
            mediaPlayerService.stateToResume = null
        }
        // Alerts and MelmeTix restart only on a real return to the foreground, outside ad phase.
        // They also stay stopped for any DivaEngineMulticam instance, because isMulticamFullscreen
        // is a type check, not a screen-mode check.
        if (!fullScreenModeIsSwitching && !isMulticamFullscreen && !advService.isAdPhase) {
            alertsService.start()
            melmeTixService.input = melmeTixService.input.copy(background = false)
        }
    }

    /**
     * Sets an absolute deep link to the alert's seek time, formatted as a UTC timestamp.
     * The link is cleared when the seek time is negative.
     */
    fun deepLinkToAlert(alert: PlayByPlayBodyAlert){
        val sdf =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")

        // A back alert made during live playback carries -1, so switching back through it clears
        // the link while the type still becomes ABSOLUTE.
        if (alert.seekTime >= 0)
            deepLink = sdf.format(Date(alert.seekTime))
        else deepLink = null
        deepLinkType = DeepLinkType.ABSOLUTE
    }



    fun entitlementError(error: EntitlementService.Error) {
        // Playback stops and video data polling is halted before the error is shown, so no new
        // update restarts the player behind the message.
        mediaPlayerService.stop()
        videoDataService.canPoll(false)
        analyticService.trackErrorEntitlement(error.responseCode)
        convivaAnalyticsService.errorSend("EntitlementError ${error.responseCode}")
        when (error.action) {
            // These actions get an OK button that hands the error over to the listener
            2, 3 -> {
                errorService.error(vocabularyService.getTranslation("entitlementCode_${error.responseCode}"), vocabularyService.getTranslation("diva_error_button_ok")) {
                    configuration.divaListener?.onEntitlementError(error.responseCode, error.actionParameters, videoDataService.videoData)
                }
            }
            else ->
            {
                // Other actions show the translated message with an empty button label and no
                // callback, so the listener is not told.
                val msg = vocabularyService.getTranslation("entitlementCode_${error.responseCode}")
                errorService.error(msg, "", null)
            }
        }

        exitVRModeIfNeeded()
    }

    fun exit() {
        // Set before the listener is called, so a background pause caused by leaving the screen is
        // ignored.
        exitAction = true

        // A player in the multivideo size never calls the listener's onExit here.
        val allowedSizes = listOf(PlayerSizes.EMBEDDED_MULTIVIDEO)
        if(!allowedSizes.contains(uiService.playerSize))
        {
            configuration.divaListener?.onExit()
        }
    }

    fun exitMulticamModeIfNeeded() {
        if(multicamService.multicamMode) {
            val activity = activityService.activity
            val fragment = activityService.divaFragment
            // Without both an activity and a fragment the multicam mode stays on and nothing is
            // closed; the activity is cast to FragmentActivity, which throws if it is some other
            // type.
            if(activity != null && fragment != null) {
                multicamService.multicamMode = false
                DivaEngineMulticam.close(this, activity as FragmentActivity, fragment)
            }

        }
    }




    // creates all services and wires their change events together
    protected open fun initializeServices(context: Context, fragment: DivaFragment, playerSize: PlayerSizes) {
        // Construction order follows the dependencies: the string resolver comes first because
        // most services resolve paths through it, and the activity, preferences and analytics
        // services exist before the services that take them as arguments.
        Logger.debug("Initializing services")
        this.stringResolverService = StringResolverProvider(context)
        this.videoDataService = VideoDataService(stringResolverService, Errors.videoDataError())
        this.activityService = ActivityProvider(context, fragment)
        this.customOverlayService = CustomOverlayProvider()
        this.multistreamService = MultistreamProvider()
        this.socialService = SocialSharingProvider()
        this.chromecastService = ChromecastService()
        this.preferencesService = PreferencesService(context)
        this.analyticService = AnalyticService()
        this.vocabularyService = VocabularyProvider()
        this.customActionsService = CustomActionsProvider()
        this.retryService = RetryService()
        this.chaptersService = ChaptersService()

        // Errors are translated, so the vocabulary service has to exist first.
        this.errorService = ErrorService(this.vocabularyService)
        this.settingsService = SettingsService(stringResolverService)
        this.uiService = UIService(activityService, playerSize)
        this.advService = ADVService(context, stringResolverService, analyticService)
        this.mediaPlayerService = MediaPlayerService(activityService, preferencesService)
        // The trim governor and the playback analytics both wrap the media player created just
        // above.
        this.mediaPlayerTrimGovernorService = MediaPlayerTrimGovernor(mediaPlayerService)
        this.mediaPlayerAnalyticsService = MediaPlayerAnalytics(analyticService, mediaPlayerService)

        this.entitlementService = EntitlementService( stringResolverService)
        this.tokenizationService = TokenizationProvider()
        this.pushService = PushService(stringResolverService)
        this.googleAnalyticsService = GoogleAnalitycsProvider(this, context)
        this.multicamService = MulticamService(stringResolverService)

        // Analytics can be initialized only after the settings, video data, activity and UI
        // services it reads exist.
        this.analyticService.init(settingsService, stringResolverService, videoDataService, activityService, uiService, context)
        this.akamaiMediaAnalyticsService = AkamaiMediaAnalyticsProvider(mediaPlayerService, settingsService, stringResolverService, context)
        this.convivaAnalyticsService = ConvivaAnalyticsService(mediaPlayerService, settingsService, stringResolverService, context)
        this.muxService = MuxService(mediaPlayerService, settingsService, stringResolverService, context)
        this.analyticOverlayService = AnalyticOverlayService(analyticService, uiService, activityService)

        this.multistreamService.init(settingsService, this.stringResolverService)
        // The menu is told whether highlights mode is active, derived from the configuration's
        // highlights mode.
        menuService = MenuService(settingsService, pushService, vocabularyService, stringResolverService, multistreamService, activityService, uiService, analyticOverlayService, configuration.highlightsMode != HighlightsMode.NONE)
        this.customOverlayService.init(settingsService, vocabularyService, uiService, stringResolverService, menuService)
        this.socialService.init(stringResolverService, vocabularyService)
        this.chromecastService.init(context, stringResolverService)
        // The audio and CC track services start from the track names given in the configuration
        // and keep the preferences service for stored choices.
        this.multitrackAudioService = MultitrackAudioService(preferencesService, configuration.preferredAudioTrackName)
        this.ccTrackSelectionService = CCTrackSelectionService(preferencesService, configuration.preferredCCTrackName)
        this.customActionsService.init(stringResolverService, videoDataService)
        this.alertsService = AlertsService(stringResolverService)
        this.pitchService = PitchService(stringResolverService)

        this.daiService = DAIService(context, stringResolverService, analyticService, configuration.daiImaAdTagParameters)

        this.highlightsService = HighlightsService(configuration.highlightsMode)

        // MelmeTix starts with the current player size and the token stored by an earlier session;
        // the subscriptions below keep its input current.
        this.melmeTixService = MelmeTixService(context, MelmeTixService.Input(playerSize = playerSize), preferencesService.melmeTixAccessToken)

        this.recommendationService = RecommendationService(stringResolverService)

        this.televisionService = TelevisionService()

        this.eCommerceService = ECommerceService(context.applicationContext)
        // The e-commerce service and its binding to this engine are both released with the
        // engine's disposables.
        disposables += this.eCommerceService
        disposables += ECommerceService.bind(this, this.eCommerceService)


        // A new MelmeTix token is persisted so the next session starts with it.
        disposables += melmeTixService.accessTokenChange.subscribe {
            preferencesService.melmeTixAccessToken = it
        }

        // MelmeTix input is immutable and replaced by a copy on each player size change.
        disposables += uiService.playerSizeChange.subscribe {
            melmeTixService.input = melmeTixService.input.copy(playerSize = it)
        }

        // loading highlights service
        if (highlightsService.isHighlightMode()) {
            // Chapters are turned off in highlights mode, and the highlight items come from the
            // push service, both those already present and each later change.
            chaptersService.disable()

            pushService.highlightsItems?.let { itemsPlayByPlay ->
                highlightsService.highlightsItems = itemsPlayByPlay
            }

            this.disposables += this.pushService.highlightsItemsChange.subscribe(this, {
                it?.let {
                    highlightsService.highlightsItems = it
                }
            })

            this.disposables += this.highlightsService.highlightsErrorChangeEvent.subscribe(this, {
                errorService.error(Errors.highlightsError())
            })


            this.disposables += this.highlightsService.videoEndChangeEvent.subscribe(this, {
                videoEnd()
            })

            this.disposables += this.highlightsService.requestSeekChangeEvent.subscribe(this, {
                it?.let {
                    // A seek request carries an absolute time; it is converted to the player's
                    // relative time and applied only when checkSeek accepts it.
                    if (highlightsService.checkSeek(it)) {
                        val timeRelative = mediaPlayerService.timeAbsoluteToRelative(it)
                        mediaPlayerService.seekTo(timeRelative)
                    }
                }
            })
        }

        configuration.params?.let { tParams ->
            val params: HashMap<String, String>? = tParams.let { if (it.size > 0) it else null }
            params?.forEach { (key, value) ->
                stringResolverService.addCSParam(key, value)
            }
        }

        // pick the preferred video source according to settings, chromecast and HDR state
        this.videoDataService.preprocessor = { newVideoData ->
            settingsService.settingData?.let {
                // The source is chosen twice: with HDR mode alone, to decide whether to offer the
                // HDR switch (only when an hdr10 source would win), and with the user's hdrEnabled
                // as well, for the source actually played. When hdrMode is true, hdrEnabled is
                // false and an hdr10 source exists, the switch is offered while the source picked
                // with HDR off is played.
                uiService.hdrSettingsVisible =
                        newVideoData.withPreferredVideoSource(it.video.videoPlatformsPriority, it.settingsVideoCastModel?.videoSourceTags.orEmpty(), chromecastService.connectionState == ChromecastConnectionState.connected, configuration.hdrMode)
                            .preferredVideoSource.hdrType == HDRType.hdr10
                newVideoData.preferredVideoSource =
                        newVideoData.withPreferredVideoSource(it.video.videoPlatformsPriority, it.settingsVideoCastModel?.videoSourceTags.orEmpty(), chromecastService.connectionState == ChromecastConnectionState.connected, configuration.hdrMode && uiService.hdrEnabled)
                            .preferredVideoSource
            }
            newVideoData
        }

        // Analytics events reach the host app only while a listener is set on the configuration;
        // otherwise they are dropped.
        this.analyticService.addListener(object: AnalyticService.Listener{
            override fun receive(event: AnalyticsPayload) {
                configuration.divaListener?.onAnalyticEvent(event)
            }
        })

        // Custom action responses are passed to the host listener the same way.
        this.customActionsService.addListener(object : CustomActionsService.Listener {
            override fun receive(payload: CustomActionPayload) {
                configuration.divaListener?.onCustomActionResponse(payload)
            }
        })

        // Back press leaves the settings view if it is open, else the player (outside VR, whose
        // close icon also sends it): the listener's onExit.
        activityService.onBackPressed.subscribe(this) { exitSettingsIfNeeded(); if (!uiService.vrMode) exit() }

        mediaPlayerService.stateChanged.subscribe(this) { tState ->
            Logger.debug("MediaPlayer state changed: ${tState.first.name} => ${tState.second.name}")
            // Conviva is put back into the foreground when playback reaches PLAYING without a
            // pending resume state, since the resume path handles the other case.
            if (mediaPlayerService.stateToResume == null && tState.second == State.PLAYING) {
                convivaAnalyticsService.foreground(advService.isAdPhase)
            }

            // The DAI service treats every state except PLAYING, including buffering, as paused.
            daiService.mediaPlayerStatePaused = tState.second != State.PLAYING

            // manage end video
            if (tState.second == State.STOPPED || tState.second == State.PAUSED) {
                val currentMillisec = mediaPlayerService.currentTime // current position in the video
                val videoEndSafetyMargin = 500 // if current time is over this threshold from the end, we can safely assume that the end of the video has been reached
                val duration = mediaPlayerService.duration - videoEndSafetyMargin
                // With a duration of 60000 ms the threshold is 59500, so a pause or stop at 59600
                // counts as the end; a position of 0 or an unknown duration never does.
                if (currentMillisec > 0 && duration > 0 && currentMillisec >= duration) {
                    videoEnd()
                }
            }
        }

        // A null error is ignored; inside the block the error is present, so canPlay becomes false
        // before the error is shown and any cast session is dropped.
        entitlementService.heartBeatErrorChange.subscribe(this) { error ->
            error?.let {
                mediaPlayerService.canPlay = error == null
                entitlementError(it)
                if (mediaPlayerService.chromecastMode) {
                    chromecastService.disconnect()
                }
            }
        }

        // Chapters built by the push engine replace the chapter service's items.
        pushService.chapterItemsChange.subscribe(this) {
            chaptersService.receiveChapterItems(it)
        }
        mediaPlayerService.videoDurationUpdated().subscribe(this) {
            // Chapters receive the untrimmed duration even before drawing is allowed, while the
            // push and ad progress updates wait for safeToDraw.
            chaptersService.receiveMediaPlayerDuration(mediaPlayerService.durationUntrimmed)

            if (!mediaPlayerService.safeToDraw)
                return@subscribe

            pushService.receiveVideoTime(
                    it,
                    mediaPlayerService.maxTimeReach,
                    mediaPlayerService.currentTime
            )

            val duration = mediaPlayerService.durationUntrimmed

            // Ad content progress uses untrimmed time and duration and is updated only in the
            // foreground; the DAI service shares the same progress object.
            if (activityService.isForeground) {
                advService.contentProgress = VideoProgressUpdate(mediaPlayerService.currentTimeUntrimmed, duration)
                daiService.videoProgress = advService.contentProgress
            }
        }

        // Changes to the furthest reached time are passed to the push service with the current
        // duration and position.
        mediaPlayerService.maxTimeReachChange.subscribe(this) {
            if (!mediaPlayerService.safeToDraw)
                return@subscribe

            pushService.receiveVideoTime(
                    mediaPlayerService.duration,
                    mediaPlayerService.maxTimeReach,
                    mediaPlayerService.currentTime
            )

        }


        // Each time tick feeds the push service, the ad progress, chapters, MelmeTix, highlights
        // and the recommendation timing; nothing is updated until drawing is allowed.
        mediaPlayerService.videoTimeUpdated().subscribe(this) {
            if (!mediaPlayerService.safeToDraw)
                return@subscribe

            val duration = mediaPlayerService.duration
            val maxTimeReach = mediaPlayerService.maxTimeReach
            val currentTime = mediaPlayerService.currentTime
            pushService.receiveVideoTime(
                    duration,
                    maxTimeReach,
                    currentTime
            )

            if (activityService.isForeground) {
                advService.contentProgress = VideoProgressUpdate(mediaPlayerService.currentTimeUntrimmed, mediaPlayerService.durationUntrimmed)
                daiService.videoProgress = advService.contentProgress
            }

            val cta = mediaPlayerService.currentTimeAbsolute()
            // cta is captured once and shared by chapters and MelmeTix.
            if (!mediaPlayerService.safeToDraw && mediaPlayerService.duration > 0) {
                return@subscribe
            }

            chaptersService.receiveMediaPlayerTime(cta, maxTimeReach)

            // MelmeTix gets the absolute time as epoch milliseconds.
            melmeTixService.mediaPlayerTimeEpoch = cta.time

            highlightsService.videoTimeAbsoluteUpdated = mediaPlayerService.currentTimeAbsolute().time

            // Recommendation visibility is decided from the relative time, duration, player size,
            // highlights mode and the video's streaming type.
            recommendationService.visibilityManagement(
                    currentTime,
                    mediaPlayerService.duration,
                    uiService.playerSize,
                    highlightsService.isHighlightMode(),
                    videoDataService.videoData?.streamingType
            )
        }

        // A second time listener keeps two resolver parameters current for path templates; the
        // relative time is in whole seconds, so 12345 ms becomes 12, and a missing absolute time
        // falls back to Date(0).
        mediaPlayerService.videoTimeUpdated()
                .subscribe(this) {
                    val cta = mediaPlayerService.currentTimeAbsolute() ?: Date(0)
                    stringResolverService.addParam("Run.CurrentAbsTime", TimeAbsolute.formatter.format(cta))
                    stringResolverService.addParam("Run.CurrentRelTime", (mediaPlayerService.currentTime / 1000).toString())
                }

        // Every cast state change updates the ad skip mode and the connecting flag; connecting
        // stops there, while connected pauses the local player first.
        disposables += chromecastService.connectionStateChange.subscribe(this) {
            advService.updateSkipMode(it, multicamService.multicamMode, modalVideoService.modalVideoMode, uiService.vrMode)
            mediaPlayerService.chromecastConnecting = it != ChromecastConnectionState.disconnected
            when (it) {
                ChromecastConnectionState.disconnected -> this.analyticService.trackChromecastClose()
                ChromecastConnectionState.connecting -> return@subscribe
                ChromecastConnectionState.connected -> {
                    mediaPlayerService.basicPlayer.pause()
                    this.analyticService.trackChromecastOpen()
                }
            }
            // After a connect or disconnect the current video data is reloaded as a first load
            // against a deep copy of itself, so the player is prepared again for the new output.
            videoDataService.videoData?.let {
                retryService.reset()
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }
        // The ad skip mode depends on cast, multicam, modal and VR state, so each of those changes
        // recomputes it.
        uiService.vrModeChanged.subscribeCompletion(this) { vrMode ->
            advService.updateSkipMode(chromecastService.connectionState, multicamService.multicamMode, modalVideoService.modalVideoMode, vrMode)
        }

        // A retry clears the shown error and reloads the current video data the same way a cast
        // change does.
        retryService.retryEvent.subscribe(this) {
            errorService.clear()
            videoDataService.videoData?.let {
                Logger.debug("Retrying to load video")
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }

        // The first safe draw in the foreground starts alerts and resets the retry count, so
        // retries count only failures since the last good start.
        mediaPlayerService.safeToDraw().subscribe(this) {
            if (it && activityService.isForeground) {
                alertsService.start()
                retryService.reset()
            }
        }

        // The audio and CC tracks are applied now and again whenever the preferred choice changes.
        multitrackAudioService.preferredTrackNameChange.subscribe(this) { audioTrackName ->
            mediaPlayerService.audioTrack = audioTrackName
            Logger.debug("Changing audio track to ${mediaPlayerService.audioTrack}")
        }
        mediaPlayerService.audioTrack = multitrackAudioService.preferredTrackName

        ccTrackSelectionService.ccTrackSelectedChange.subscribe(this) { ccTrackId ->
            mediaPlayerService.ccTrack = ccTrackId
            Logger.debug("Changing CC track to ${mediaPlayerService.audioTrack}")
        }
        mediaPlayerService.ccTrack = ccTrackSelectionService.ccTrackSelected

        // Starts from the configuration; the preprocessor later replaces it once video data and
        // settings are present.
        uiService.hdrSettingsVisible = configuration.hdrMode

        // Toggling HDR clears the furthest reached time and reloads the current video data, so the
        // preprocessor picks a source again.
        disposables += uiService.hdrEnabledChange.subscribe {
            videoDataService.videoData?.let {
                mediaPlayerService.setMaxTimeReach(0, true)
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }

        disposables += advService.isAdPhaseChange.subscribe {
            // The midroll handling below runs only for a midroll while no cast session is
            // connected; any other ad phase only gets the pause(true) step when it starts.
            val adsLoaded = listOf(advService.adPhaseType == AdPhase.midroll, chromecastService.connectionState == ChromecastConnectionState.disconnected)
            val midrollAndDifferentChromeAfterSettings = adsLoaded.all { it }
            if (advService.isAdPhase) {
                mediaPlayerService.pause(true)
            }
            if (midrollAndDifferentChromeAfterSettings) {
                // During a midroll, polling stops, seeking is blocked and overlays close; when it
                // ends, seeking is allowed again and the player resumes with polling back on.
                if (advService.isAdPhase) {
                    videoDataService.canPoll(false)
                    mediaPlayerService.pause()
                    exitSettingsIfNeeded()
                    mediaPlayerService.seekInhibited = true
                    this.convivaAnalyticsService.adStart(Client.AdPosition.MIDROLL)
                    activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                    activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
                } else {
                    this.convivaAnalyticsService.adEnd()
                    mediaPlayerService.seekInhibited = false
                    if (advService.adPhaseType == AdPhase.midroll)
                    {
                        mediaPlayerService.play()
                        videoDataService.canPoll(true, false)
                    }
                }

            }
        }

        // While a DAI ad is active, seeking is blocked and the settings, timeline and multistream
        // layers are closed.
        disposables += daiService.adActiveChange.subscribe {
            if (it) {
                mediaPlayerService.seekInhibited = true
                exitSettingsIfNeeded()
                activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
            } else {
                mediaPlayerService.seekInhibited = false
            }
        }

        // Skip mode is recomputed when multicam mode changes, for the same reason as for cast and
        // VR changes.
        disposables += multicamService.multicamModeChanged.subscribe(this) {
            advService.updateSkipMode(chromecastService.connectionState, multicamService.multicamMode, modalVideoService.modalVideoMode, uiService.vrMode)
        }

        // Opening or closing a modal video recomputes skip mode and tracks the matching event.
        disposables += modalVideoService.modalVideoModeChange.subscribe {
            advService.updateSkipMode(chromecastService.connectionState, multicamService.multicamMode, modalVideoService.modalVideoMode, uiService.vrMode)
            when(it) {
                true -> analyticService.trackModalVideoOpen()
                else -> analyticService.trackModalVideoClose()
            }
        }

        disposables += multicamService.videoDatasChange.subscribe(this){
            // Only cameras that have a camId become active pitch cameras; the others are dropped.
            pitchService.camIdsActive = it.mapNotNull { p -> p.camId }
        }

        // seek to the first chapter's start if playback is before it
        disposables += this.chaptersService.allChaptersChange.subscribe(this) {
            // The seek happens only once drawing is safe, for on-demand or async live streams, and
            // only when the playback position is earlier than the first chapter's time code.
            if (mediaPlayerService.safeToDraw) {
                it.chapters.firstOrNull()?.let {
                    it.timeCodeIn.let { tcIn ->
                        if (tcIn != null &&
                                (mediaPlayerService.streamingType == StreamingType.ON_DEMAND || mediaPlayerService.streamingType == StreamingType.LIVE_ASYNC) &&
                                mediaPlayerService.currentTimeAbsolute().time < tcIn.time) {
                            mediaPlayerService.seekToDate(tcIn, 0)
                        }

                    }
                }
            }
        }

        // update current chapter if chapter change
        disposables += this.chaptersService.currentChapterChange.subscribe(this) {
            if (it != null) {
                // With no current chapter the parameter is removed, so templates stop resolving to
                // a stale title.
                stringResolverService.addParam("v.currentChapterTitle", it.title)
            } else {
                stringResolverService.removeParam("v.currentChapterTitle")
            }

            pushService.updateCurrentChapter(it)
        }

        // forward exoplayer metadata to the DAI stream player
        disposables += mediaPlayerService.basicPlayer.metadataEvent.subscribe(this) {
            this.daiService.videoStreamPlayer.exoplayerMetadataReceive(it)
        }

        // register callbacks for analytic listener
        disposables += googleAnalyticsService.firebaseEvent.subscribe {
            configuration.divaListener?.onFirebaseEvent(it)
        }

        // Video tracking events are dropped while a DAI ad is active.
        disposables += mediaPlayerAnalyticsService.videoTrackingEvent.subscribe {
            if (!daiService.adActive)
                this.analyticService.trackVideo(it.first, it.second, it.third)
        }

        disposables += uiService.vrModeChanged.subscribe {
            // Entering VR while paused starts playback again; every VR change is also passed on to
            // MelmeTix.
            if (mediaPlayerService.state == State.PAUSED && it)
                mediaPlayerService.play()

            melmeTixService.input = melmeTixService.input.copy(
                    vrMode = it
            )
        }

        // The player's modes are seeded from the current values here and then kept in step by the
        // subscriptions that follow.
        this.mediaPlayerService.multicamMode = multicamService.multicamMode
        this.mediaPlayerService.modalVideoMode = modalVideoService.modalVideoMode

        disposables += multicamService.multicamModeChanged.subscribe {
            mediaPlayerService.multicamMode = it
        }

        disposables += modalVideoService.modalVideoModeChange.subscribe {
            mediaPlayerService.modalVideoMode = it
        }

        // Only LIVE_SYNC counts as live for MelmeTix, so an async live stream is reported as not
        // live.
        disposables += mediaPlayerService.streamingTypeChanged.subscribe {
            melmeTixService.input = melmeTixService.input.copy(
                    live = (it == StreamingType.LIVE_SYNC)
            )
        }

        // MelmeTix is told whether an error is currently shown.
        disposables += errorService.onError.subscribe {
            melmeTixService.input = melmeTixService.input.copy(
                    error = it != null
            )
        }

        // Showing recommendations ends the Akamai, Conviva and Mux sessions and closes the
        // timeline, multistream and details overlays.
        disposables += recommendationService.visibilityChange.subscribe {
            mediaPlayerService.receiveRecommendationState(it)
            if (it) {
                this.akamaiMediaAnalyticsService.endVideo()
                this.convivaAnalyticsService.videoEnd()
                this.muxService.endSession()
                activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
                uiService.enhancedTimelineDetailsVisibility = false
                this.akamaiMediaAnalyticsService.close()
                this.convivaAnalyticsService.sessionStop()
            }
        }

        disposables += eCommerceService.clickedItemsChange.subscribe {
            // Clicked item ids are joined with commas, so ids a and b are stored as a,b under a
            // key made from the current asset id; videodataLoadFirst reads that key back and
            // deletes it.
            it
                .map { extId -> extId.extId.toString() }
                .joinToString(",")
                .let { joinedExtId ->
                    preferencesService.sharedPreferences.edit().apply {
                        this.putString("diva.preferences.ecommerce.${videoDataService.videoData?.assetId.toString()}", joinedExtId)
                        this.apply()
                    }
                }
        }
    }

    // </editor-fold desc="Services">


    // </editor-fold desc="Configuration">

    fun isMulticam(): Boolean {
        // A type check, so it is true only for DivaEngineMulticam instances, not for a multicam
        // mode.
        return this is DivaEngineMulticam
    }





    fun mediaplayerStart(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel, drmData: DRMData) {
        Logger.debug("Starting media player")
        // Without loaded settings playback is not started at all.
        val settingData = settingsService.settingData ?: return

        // The first start in highlights mode forces the deep link type to ABSOLUTE.
        if (highlightsService.isHighlightMode() && oldVideoData == null) {
            deepLinkType = DeepLinkType.ABSOLUTE
        }
        // Playback starts from the main handler with the video data, DRM data and settings
        // captured at this moment.
        handlers.main.post(MediaplayerStartTask(this, newVideoData, oldVideoData,drmData,settingData))
    }

    /**
     * Tells the listener, if any, that the pipeline has stopped.
     */
    fun pipelineDone() {
        pipelineDoneListener?.invoke()
    }


    //endregion


    protected fun settingsLoaded(error: Throwable?) {
        // Both settings events are one-shot, so both subscriptions are removed whichever one
        // fired. Errors are shown and end the pipeline; missing settings data ends it silently.
        Logger.debug("Settings loaded")
        settingsService.settingsLoaded().unsubscribe(this)
        settingsService.settingsError.unsubscribe(this)

        error?.let {
            Logger.error(it)
            val errData = errors.settingsError()
            errorService.error(errData)
            exitVRModeIfNeeded()
            pipelineDone()
            return
        }

        val settings = settingsService.settingData ?: return
        // Multicam is configured before anything else reads the settings, using the same platform
        // priority as source selection.
        multicamService.configure(settings.settingsMulticamModel, settings.video.videoPlatformsPriority)

        // Bitrate preferences come from the configuration or the settings and are then merged with
        // the settings; a starting bitrate of 0 becomes 1000 kbps.
        val bitratePrefereces = configuration.bitratePreferences ?: BitratePreferences.fromSettings(settingsService)
        bitratePrefereces.merge(settingsService)
        if (bitratePrefereces.startingBitrateKbps == 0) {
            bitratePrefereces.startingBitrateKbps = 1000
        }
        mediaPlayerService.receiveBitratePreferences(bitratePrefereces)

        // video model is used in several places
        multistreamService.receiveSettings(settings.settingsVideoListModel)
        multitrackAudioService.receiveSettings(settings.video)
        ccTrackSelectionService.receiveSettings(settings.video)
        entitlementService.settings = settings.entitlementCheck
        retryService.attemptMax = settings.video.retryOnVideoError
        alertsService.receiveSettings(settings.settingsAlertsModel)
        pitchService.receiveSettings(settings.settingsMulticamModel)
        recommendationService.receiveSettings(settings.settingsRecommendationModel)

        // Without translations or a vocabulary URL the pipeline stops with the first vocabulary
        // error, because every later message needs the vocabulary.
        if (settings.translations == null) {
            val errData = errors.vocabularyError01()
            errorService.error(errData)
            exitVRModeIfNeeded()
            pipelineDone()
            return
        }

        val vocabulary = settings.translations?.vocabularySource?.value

        if (vocabulary == null || Commons.Strings.isNullOrWhiteSpace(vocabulary)) {
            Logger.error("Vocabulary url missing")
            val errorData = errors.vocabularyError01()
            errorService.error(errorData)
            exitVRModeIfNeeded()
            pipelineDone()
            return
        }

        settings.settingsPathResolverOverrideModel?.let { resolverOverride ->
            for (resolverOverrideItem in resolverOverride.items) {
                // Each override value is resolved with the parameters present at that moment, in
                // list order, before it is stored under its name.
                stringResolverService.addParam(resolverOverrideItem.name, stringResolverService.resolve(resolverOverrideItem.value))
            }
        }

        settings.settingsPushEngineModel?.let { pushEngine ->
            if(!Commons.Strings.isNullOrEmpty(pushEngine.lang)) {
                // The culture parameter is set only for a non-empty push engine language;
                // videodataLoadFirst resolves {d.culture} when it starts the video data service.
                stringResolverService.addParam("d.culture", stringResolverService.resolve(pushEngine.lang))
            }
        }

        // The analytics providers are initialized only once settings are known and before any
        // video data arrives.
        akamaiMediaAnalyticsService.initialize()
        convivaAnalyticsService.initialize()
        muxService.initialize()

        melmeTixService.input = melmeTixService.input.copy(clientId = stringResolverService.resolve(settings.settingsMelmetixModel?.clientId))
        googleAnalyticsService.initGA()

        // Player open is tracked only for a plain engine that is not a modal video.
        if (this !is DivaEngineMulticam) {
            if (uiService.playerSize != PlayerSizes.MODALVIDEO) {
                analyticService.trackPlayerOpen(this.configuration.hdrMode)
            }
        }

        pushService.receiveSettings(settings.settingsPushEngineModel, settings.behaviour, settings.settingsDataOverlayModel,
            settings.settingsHighlightsModeModel, this.configuration.highlightsMode, settings.settingsECommerceModel)

        // A modal video player does not take cast settings.
        if (uiService.playerSize != PlayerSizes.MODALVIDEO) {
            chromecastService.receiveSettings(settings.settingsVideoCastModel)
        }

        // The pipeline continues in vocabularyLoaded, which this load eventually triggers.
        vocabularyLoad(vocabulary)
        socialService.settingsSocial = settings.settingsSocialSharingOverrideModel

        chaptersService.receive(settingsService)
    }

    /**
     * Works on a deep copy so the video data held by the caller is not changed. Tokenization runs
     * only when the stream's tokenisation equals akamai-v2 in any letter case (AKAMAI-V2
     * qualifies); a missing stream, empty value or other scheme goes straight to the highlights
     * check.
     */
    fun tokenization(oldVideoData: VideoDataModel?, videoData: VideoDataModel, drmDataFromEntitlement: DRMData?) {
        val settings = settingsService.settingData ?: return

        val drmData: DRMData?
        var videoDataNew: VideoDataModel = videoData.deepCopy()

        // When the path resolver is allowed, placeholders in the source URI are resolved before
        // DRM and tokenization see it.
        if (settings.video.allowPathResolver) {
            videoDataNew = videoDataNew.copy(preferredVideoSource = videoDataNew.preferredVideoSource.copy(uri = stringResolverService.resolve(videoDataNew.preferredVideoSource.uri)))
        }

        drmData = updateDRMData(videoDataNew, drmDataFromEntitlement)

        if (settings.stream == null || settings.stream != null && (Commons.Strings.isNullOrEmpty(settings.stream?.tokenisation) || settings.stream?.tokenisation?.toLowerCase() != "akamai-v2")) {
            Logger.debug("Skipping tokenization")
            highlightsCheck(oldVideoData, videoDataNew, drmData)
            return
        }

        settings.stream?.let { stream ->
            val videoSource = videoDataNew.preferredVideoSource.uri

            // The IP and time service URLs are passed only when their flags are set, and the
            // callback continues to the highlights check with the tokenized URI.
            tokenizationService.perform(videoSource,
                    if (stream.isUseIpService) stringResolverService.resolve(stream.ipServiceUrl) else null,
                    if (stream.isUseTimeService) stringResolverService.resolve(stream.timeServiceUrl) else null,
                    stream.sharedSecret,
                    stream.queryStringParameter,
                    stream.window,
                    {

                        val videoDataTokenized = videoDataNew.copy(preferredVideoSource =  videoDataNew.preferredVideoSource.copy(uri = it))
                        Logger.debug("Tokenization: ${videoDataNew.preferredVideoSource.uri} => ${videoDataTokenized.preferredVideoSource.uri}")
                        highlightsCheck(oldVideoData, videoDataTokenized, drmData)
                    })
        }
    }




    /**
     * Brings the engine back to an idle state between videos: analytics sessions end, overlays and
     * modes close, polling and pending requests are cancelled, and the one-shot pipeline
     * subscriptions are removed.
     */
    fun videoComponentClose() {
        Logger.debug(".")

        akamaiMediaAnalyticsService.close()
        this.convivaAnalyticsService.sessionStop()
        this.muxService.endSession()
        uiService.currentVideoId = null
        errorService.clear()
        errorDisplayed = false
        multistreamService.stopPolling()
        exitMulticamModeIfNeeded()
        activityService.activity?.let {
            modalVideoService.close(this, it)
        }
        activityService.playerWrapper?.chaptersLayer?.hideLayer()
        exitTabletOverlayIfNeeded()
        exitSettingsIfNeeded()
        entitlementService.heartBeatStop()
        videoDataService.canPoll(false)
        videoDataService.cancel()
        this.daiService.cancel()
        this.eCommerceService.videoId = ""
        this.eCommerceService.dismiss()
        this.melmeTixService.input = this.melmeTixService.input.copy(programId = "")
        mediaPlayerAnalyticsService.trackVideoPlaybackInfoEvent()
        mediaPlayerAnalyticsService.trackVideoCloseAndDisable(mediaPlayerAnalyticsService.collectData())
        mediaPlayerAnalyticsService.playbackInfoEventStop()
        exitVRModeIfNeeded()

        // While casting, the local player is neither stopped nor reset, so the cast session keeps
        // playing.
        if (!mediaPlayerService.chromecastMode) {
            mediaPlayerService.stop()
            mediaPlayerService.reset()
        }

        tokenizationService.cancel()
        entitlementService.cancel()
        vocabularyService.dataLoaded().unsubscribe(this)
        vocabularyService.dataError().unsubscribe(this)
        settingsService.settingsLoaded().unsubscribe(this)
        settingsService.settingsError.unsubscribe(this)
        videoDataService.videoDataChange.unsubscribe(this)
        videoDataService.videoDataErroChange.unsubscribe(this)
        activityService.onPause.unsubscribe(this)
        activityService.onResume.unsubscribe(this)
        advService.prerollComplete.unsubscribe(this)
        // Each close leaves fresh pause and resume subscriptions, so the background handlers are
        // active once a session has been opened.
        activityService.onPause.subscribe(this) { backgroundPause(it) }
        activityService.onResume.subscribe(this) { backgroundResume(it) }

        // Close events are tracked only for a timeline or wizard that is visible at this moment.
        if (activityService.playerWrapper?.timelineLayer?.onScreen() == true) {
            activityService.playerWrapper?.timelineLayer?.trackClose()
        }

        if (activityService.playerWrapper?.controlsLayer?.wizardView?.visibility == View.VISIBLE) {
            activityService.playerWrapper?.controlsLayer?.wizardView?.trackCloseEvent()
        }

        mediaPlayerAnalyticsService.reset()
    }

    /**
     * Opens with the ids and keys from the configuration.
     */
    fun videoComponentOpen() {
        videoComponentOpen(configuration.settingsUrl, configuration.videoId, configuration.entitlementUser,
                           configuration.sharedKey)
    }

    fun videoSwitch(type: VideoSwitchType) {
        // Ads stop and the switch type is recorded before the same-video check, so a switch to the
        // current video still ends a running ad.
        uiService.videoSwitch = true
        uiService.hdrEnabled = true
        this.eCommerceService.resetBlackList()
        advService.stop()
        videoSwitchTypeLast = type

        // The id comparison ignores case; switching to the video already shown does nothing more.
        if (uiService.currentVideoId.equals(type.videoId, true)) {
            Logger.debug("skipping video switch for videoId ${type.videoId}")
            return
        }

        activityService.playerWrapper?.recommendationLayer?.hide()

        val pbpBack: PlayByPlay? = when (type) {
            is VideoSwitchType.Alert -> {
                deepLinkToAlert(type.alert)
                val pbpBackSeekTo = if (mediaPlayerService.streamingType == StreamingType.LIVE_SYNC) -1L else mediaPlayerService.currentTimeAbsolute().time
                val pbpBackName = videoDataService.videoData?.title ?: return
                val pbpBackVideoId = videoDataService.videoData?.videoId ?: return
                AlertsService.backAlert(pbpBackVideoId, pbpBackName, pbpBackSeekTo)
            }
            is VideoSwitchType.AlertBack -> {
                deepLinkToAlert(type.alert)
                null
            }
            else -> null
        }

        retryService.reset()
        alertsService.stop()
        alertsService.alertBack = pbpBack
        alertsService.currentPbpInvalidate()
        uiService.zoomMode.active = false
        recommendationService.stop()

        // The current position is captured as a deep link before the close below stops the player.
        if (type.performDeeplink) {
            deepLinkToCurrentMediaPlayerTime()
        }

        videoComponentClose()
        mediaPlayerService.stop()

        Logger.debug("opening video ${type.videoId}")

        stringResolverService.addParam("v.id", type.videoId)

        uiService.currentVideoId = type.videoId

        // The furthest reached time and the push engine's times are set to zero so the previous
        // video's times do not carry over.
        mediaPlayerService.setMaxTimeReach(0, true)
        pushService.receiveVideoTime(0, 0, 0)

        if (type.performAdPhase) {
            // Empty video data is given to the push service when the new switch runs its ad phase.
            pushService.receiveVideoData(null, VideoDataModel())
        }

        videodataLoad()
    }

    /**
     * Recommendation data is cleared and the layer hidden before switching to the chosen video.
     */
    fun videoSwitchRecommendation(videoid: String) {
        recommendationService.stop()
        recommendationService.cleanData()
        activityService.playerWrapper?.recommendationLayer?.hide()
        videoSwitch(VideoSwitchType.VideoList(videoid))
    }










    //-------------------------------------------------------------------------

    protected open fun videodataLoad() {
        val s = settingsService
        // Without settings there is nothing to load; vocabulary subscriptions are removed since
        // that step is finished.
        val data = s.settingData ?: return
        vocabularyService.dataLoaded().unsubscribe(this)
        vocabularyService.dataError().unsubscribe(this)
        videodataLoadFirst(data)
    }

    private fun videodataLoadFirst(data: SettingsModel) {
        // Nothing to load without a configured video data path
        val videoDataPath = data.videoData?.videoDataPath ?: return
        Logger.debug("Loading first video data...")

        videoDataService.videoDataChange.unsubscribe(this)
        // The first video data event restores the clicked e-commerce items stored for a new asset
        // and deletes the stored entry, then goes on to videodataLoadedFirst.
        videoDataService.videoDataChange.subscribeCompletion(this, { x ->

            // ---------- e-commerce datalayer integration

            if (x.second?.videoId != null && x.second?.assetId != null && x.first?.assetId != x.second!!.assetId) {
                val clickedItemsString = preferencesService.sharedPreferences.getString("diva.preferences.ecommerce.${x.second!!.assetId!!}", null)
                if (clickedItemsString != null && clickedItemsString.isNotEmpty()) {
                    eCommerceService.clickedItems = clickedItemsString.split(",").map {
                        ECommerceClickedItem(x.second!!.videoId!!, it)
                    }
                    val editor = preferencesService.sharedPreferences.edit()
                    editor.remove("diva.preferences.ecommerce.${x.second!!.assetId!!}")
                    editor.apply()
                }
            }

            // ---------- | end

            videodataLoadedFirst(x.first, x.second)
        })

        videoDataService.videoDataErroChange.unsubscribe(this)
        // A null error is ignored; any other error goes to videodataError.
        videoDataService.videoDataErroChange.subscribe(this, { x ->
            x?.let { videodataError(it) }
        })

        entitlementService.reset()
        try {
            // The non-null video data path implies non-null video data, so the !! holds; the
            // polling interval is given to the service as an Int of milliseconds.
            val pollingTimeMilliSec: Int = data.videoData!!.getPollingIntervalMillisec().toInt()
            videoDataService.init(videoDataPath, pollingTimeMilliSec, data.video.videoPlatformsPriority, stringResolverService.resolve("{d.culture}"))

            // ---------- highlights tracking

            if (highlightsService.isHighlightMode()) {
                analyticService.trackHighlightsMode(configuration.highlightsMode)
            }

            // ---------- | end

            // ---------- background mode changed: video

            activityService.onPause.subscribe(this, { _ ->
                videoDataService.backgroundMode(true)
            })

            activityService.onResume.subscribe(this, { _ ->
                videoDataService.backgroundMode(false)
            })

            // ---------- | end

        } catch (e: Exception) {
            // Any exception during start-up shows the video data error, removes both listeners and
            // ends the pipeline.
            val ex = Errors.videoDataError()
            errorService.error(ex)
            videoDataService.videoDataChange.unsubscribe(this)
            videoDataService.videoDataErroChange.unsubscribe(this)
            exitVRModeIfNeeded()
            alertsService.backAlertShowIfNeeded()
            pipelineDone()
        }
    }


    //endregion public fields

    //endregion private properties

    //region init to listen to Video data changes
    protected fun videodataLoadedFirst(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel) {

        // Runs once per session: it replaces the first-load subscription with videodataLoaded for
        // later updates, starts the Conviva and Mux sessions, hands the data to the player and
        // applies the trim.
        settingsService.settingData?.let { settings ->
            Logger.debug("first Video data loaded")

            videoDataService.videoDataChange.unsubscribe(this)
            videoDataService.videoDataErroChange.unsubscribe(this)

            videoDataService.videoDataChange.subscribe(this) { pair -> videodataLoaded(pair.first, pair.second) }

            stringResolverService.loadParamsFromVideoData(newVideoData)

            convivaAnalyticsService.sessionStart(newVideoData)

            muxService.startSession(newVideoData)

            eCommerceService.videoId = newVideoData.videoId ?: ""
            mediaPlayerService.receiveVideodata(oldVideoData, newVideoData, true)
            triminApply(mediaPlayerService, newVideoData)

            // Ads run only when settings give an ad template and the last switch asks for an ad
            // phase; an alert switch with performAdPhase false skips the preroll even with a
            // template.
            val performAds = !(settings.advertisement?.adTemplatePath == null || !videoSwitchTypeLast.performAdPhase)

            if (!performAds) {
                videoDataService.preprocess()
                videodataLoaded(oldVideoData, newVideoData, true)

                // we force the advService to trig the completition
                advService.prerollComplete.trigger(0)
            } else {
                advService.init(
                        stringResolverService.resolve(settings.advertisement?.adTemplatePath),
                        newVideoData.prerollTemplate ?: "",
                        newVideoData.streamingType.advType)

                // Conviva preroll tracking is skipped for multicam engines.
                if (!isMulticam())
                    convivaAnalyticsService.adStart(Client.AdPosition.PREROLL)
                Logger.debug("adv start")
                // Polling stays off during the preroll so video data updates cannot start playback
                // under the ad.
                videoDataService.canPoll(false)

                // The completion listener removes itself, then continues exactly like the no-ad
                // branch, re-enabling polling only for a plain engine.
                advService.prerollComplete.subscribe(this) {
                    Logger.debug("adv complete")
                    advService.prerollComplete.unsubscribe(this)
                    if (!isMulticam())
                        convivaAnalyticsService.adEnd()
                    videoDataService.preprocess()
                    videodataLoaded(oldVideoData, newVideoData, true)
                    if (!isMulticam())
                        videoDataService.canPoll(true)
                }

                advService.start()
            }
        }
    }

    /**
     * Handles every video data update. A pending heartbeat error stops it, and the data is spread
     * to the services before the optional DAI, entitlement and tokenization chain.
     */
    protected fun videodataLoaded(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel, first: Boolean = false) {

        settingsService.settingData?.let { settings ->
            Logger.debug("Video data loaded")

            if (entitlementService.heartBeatError != null) return

            if (newVideoData.needToRestartVideo(oldVideoData))
                retryService.reset()

            // A full reload happens on the first load or when the new data needs a restart;
            // otherwise the services are only updated.
            val preloadOptions = newVideoData.needToRestartVideo(oldVideoData) or first
            val isSameVideo = newVideoData.videoId.equals(oldVideoData?.videoId, true)

            // Syncing means keeping the current position across a reload of the same video. It
            // needs a player with a state, not synchronous live, without an error, on a reload;
            // the position is then kept as an absolute deep link, and only when it is past zero.
            val needToSync = !(
                    mediaPlayerService.state == State.NULL
                            || mediaPlayerService.streamingType == StreamingType.LIVE_SYNC
                            || mediaPlayerService.error != null
                            || !isSameVideo
                            || !preloadOptions)

            if (needToSync && mediaPlayerService.currentTime > 0) {
                deepLinkToCurrentMediaPlayerTime()
            }

            stringResolverService.addParam("v.id", newVideoData.videoId)
            stringResolverService.loadParamsFromVideoData(newVideoData)

            multistreamService.receiveVideoData(oldVideoData, newVideoData)
            mediaPlayerService.receiveVideodata(oldVideoData, newVideoData, preloadOptions)
            entitlementService.videoData = newVideoData
            alertsService.receiveVideoData(newVideoData)
            menuService.receiveVideoData(oldVideoData, newVideoData)
            multicamService.receiveVideoData(oldVideoData, newVideoData)
            eCommerceService.videoId = newVideoData.videoId ?: ""
            melmeTixService.input = melmeTixService.input.copy(
                    programId = stringResolverService.resolve(newVideoData.melmetixProgramId),
                    assetState = newVideoData.assetState)

            // A 360 video turns off zoom, and a video that is not 360 turns off VR while the app
            // is in the foreground.
            if (newVideoData.is360) uiService.zoomMode.active = false
            if (activityService.isForeground && uiService.vrMode && !newVideoData.is360) uiService.vrMode = false


            // A missing or unreadable time code falls back to Date(0).
            mediaPlayerService.timeCodeIn = TimeAbsolute.parse(newVideoData.timeCodeInWithOffset, null) ?: Date(0)
            pushService.receiveVideoData(oldVideoData, newVideoData)
            multitrackAudioService.receiveVideoData(oldVideoData, newVideoData)
            ccTrackSelectionService.receiveVideoData(oldVideoData, newVideoData)
            chaptersService.receiveVideoData(oldVideoData, newVideoData)
            recommendationService.receiveVideoData(newVideoData)

            triminApply(mediaPlayerService, newVideoData)

            val streamTypeChanged = oldVideoData?.streamingType != newVideoData.streamingType
            // A change to on-demand sets the player's type and rewinds to zero on later updates; a
            // change to synchronous live goes to the live edge.
            when {
                streamTypeChanged && newVideoData.streamingType == StreamingType.ON_DEMAND -> {
                    mediaPlayerService.streamingType = StreamingType.ON_DEMAND
                    if (!first) mediaPlayerService.seekTo(0)
                }

                streamTypeChanged && newVideoData.streamingType == StreamingType.LIVE_SYNC -> mediaPlayerService.goToLive()
            }



            akamaiMediaAnalyticsService.updateData(newVideoData)
            // The Akamai trace starts only on a full reload, while metadata is updated on every
            // update.
            if (preloadOptions) akamaiMediaAnalyticsService.startTrace()
            convivaAnalyticsService.updateMetadata(newVideoData, stringResolverService.resolve(newVideoData.preferredVideoSource.uri))
            muxService.updateMetadata(newVideoData)

            val processingUri = settings.entitlementCheck?.processingUrlCallPath ?: ""

            // Entitlement is requested after the DAI step, only on a full reload and only when not
            // already granted.
            // A granted entitlement leads on to tokenization and playback, with the content URL
            // the server gave (if any) as the source; a refusal shows the entitlement error.
            if (preloadOptions)
                daiService.run(oldVideoData, newVideoData) { _, old, new ->
                    val granted = { entitlement: EntitlementService.Result ->
                        val source = new.preferredVideoSource
                        tokenization(old, if (entitlement.contentUrl.isBlank()) new else new.copy(preferredVideoSource = source.copy(uri = entitlement.contentUrl)), entitlement.drmData)
                    }
                    // When the entitlement call returns both an error and an entitlement, the
                    // error is logged and handled, and the entitlement is ignored.
                    if (!entitlementService.hasEntitlement) entitlementService.getEntitlement(processingUri) { entitlement, error ->
                        if (error != null && entitlement != null)
                            Logger.error("error: $error")
                        if (error != null) entitlementError(error) else entitlement?.let(granted)
                    } else entitlementService.entitlement?.let(granted)
                }

        }
    }
    //endregion init to listen to Video data changes












    fun watchAgainRecommendation() {
        // Restarts playback from the start after recommendations: the analytics are reset and a
        // new start is tracked, and chapters are reloaded as for a first load when chapters are
        // enabled.
        recommendationService.stop()
        activityService.playerWrapper?.recommendationLayer?.hide()
        mediaPlayerService.restart()
        mediaPlayerAnalyticsService.reset()
        val infoData = mediaPlayerAnalyticsService.collectData()
        analyticService.trackVideoStart(infoData)
        if (chaptersService.isFeatureEnabled) {
            chaptersService.receiveVideoData(null, videoDataService.videoData!!)
        }
        // A chapter's trim-in takes precedence over the start of the trimmed timeline, which seekTo
        // shifts by the media's safe trim-in.
        var seekToValue = 0L
        if (chaptersService.hasChapters)
            seekToValue = chaptersService.trimIn
        mediaPlayerService.seekTo(seekToValue)
        mediaPlayerService.play()

        // When playback ends, continue with the current chapter if there is one; otherwise stop listening.
        val subscriber = watchAgainSubscriber
        mediaPlayerService.stateChanged.unsubscribe(subscriber)
        mediaPlayerService.stateChanged.subscribe(subscriber, { status ->
            if (status.second == State.STOPPED)
                if (chaptersService.isFeatureEnabled && !chaptersService.isFirstChapter()) {
                    val chapterNext = chaptersService.currentChapter
                    mediaPlayerService.seekTo(chapterNext!!.relativeTimeCodeIn)
                    mediaPlayerService.play()
                } else {
                    mediaPlayerService.stateChanged.unsubscribe(subscriber)
                }
        })
    }

    /**
     * Subscribes before loading so a result raised during loadFromUrl still reaches
     * vocabularyLoaded; a thrown exception removes both subscriptions and ends the pipeline.
     */
    protected open fun vocabularyLoad(vocabularyDataPath: String) {
        vocabularyService.dataLoaded().subscribe(this,{ _->vocabularyLoaded(null) } )
        vocabularyService.dataError().subscribe(this,{ e -> vocabularyLoaded(e) })

        try {
            Logger.debug("Loading vocabulary...")
            vocabularyService.loadFromUrl(stringResolverService.resolve(vocabularyDataPath))
        } catch (e: Exception) {
            val data = errors.vocabularyError01()
            errorService.error(data)
            vocabularyService.dataLoaded().unsubscribe(this)
            vocabularyService.dataError().unsubscribe(this)
            exitVRModeIfNeeded()
            pipelineDone()
        }
    }

    protected fun vocabularyLoaded(error: Throwable?) {
        // A ParsingException or an empty vocabulary gives the second vocabulary error, and any
        // other error gives the first; missing video data ends with the video data error.
        val settingsData = settingsService.settingData ?: return
        Logger.debug("Vocabulary loaded")

        vocabularyService.dataLoaded().unsubscribe(this)
        vocabularyService.dataError().unsubscribe(this)

        if (error != null) {
            if (error is ParsingException) {
                val data = errors.vocabularyError02()
                errorService.error(data)
            } else {
                val data = errors.vocabularyError01()
                errorService.error(data)
            }
            exitVRModeIfNeeded()
            pipelineDone()
        } else if (vocabularyService.getVocabularyData().words.size == 0) {
            val data = errors.vocabularyError02()
            errorService.error(data)
            exitVRModeIfNeeded()
            pipelineDone()
        } else if (settingsData.videoData == null) {
            val data = Errors.videoDataError()
            errorService.error(data)
            exitVRModeIfNeeded()
            pipelineDone()
        } else {
            val videoDataPath = settingsData.videoData?.videoDataPath
            if (videoDataPath != null && !Commons.Strings.isNullOrWhiteSpace(videoDataPath.value)) {

                // The playback error handler is registered once the vocabulary is ready: a null
                // value is ignored, and otherwise playback and the heartbeat stop, the error is
                // shown and DRM errors are tracked separately.
                mediaPlayerService.videoError().subscribeCompletion(this, {
                    if (it == null) return@subscribeCompletion
                    it.printStackTrace()

                    mediaPlayerService.stop()
                    entitlementService.heartBeatStop()
                    activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()

                    errorService.error(it.data)
                    alertsService.backAlertShowIfNeeded()

                    if (mediaPlayerAnalyticsService.isEnabled) {
                        val customStatus = mapOf<String, Any>( "video_error_retry_count" to retryService.attemptCurrent)
                        if ( it is DRMException ) {
                            analyticService.trackVideoDRMError(*arrayOf(mediaPlayerAnalyticsService.collectData(), customStatus))
                        } else {
                            analyticService.trackVideoError(*arrayOf(mediaPlayerAnalyticsService.collectData(), customStatus))
                        }
                    }

                    // Retries are scheduled only in the foreground and only outside multicam,
                    // unless a modal video is open; a multicam error without a modal video is
                    // shown but not retried.
                    if (activityService.isForeground && (!multicamService.multicamMode || modalVideoService.modalVideoMode)) {
                        exitVRModeIfNeeded()
                        retryService.schedule()
                    }
                })

                exitVRModeIfNeeded()
                videodataLoad()
            } else {
                val data = Errors.videoDataError()
                errorService.error(data)
                exitVRModeIfNeeded()
                pipelineDone()
            }
        }
    }

    fun videoComponentOpen(settingsUrl: String, videoId: String, user: String?, sharedKey: String?) {
        // Closes any previous session first; the entitlement user is set even when the ids are
        // empty and nothing is loaded.
        videoComponentClose()

        Logger.debug("VideoId:$videoId settingsUrl:$settingsUrl")

        entitlementService.user = user

        if (!Commons.Strings.isNullOrEmpty(settingsUrl) && !Commons.Strings.isNullOrEmpty(videoId)){
            stringResolverService.addParam("V.ID", videoId)
            uiService.currentVideoId = videoId

            settingsService.setSharedKey(sharedKey)
            // The settings subscriptions are added to the disposables, and settingsLoaded removes
            // them from their events after the first result.
            disposables = disposables.plus(settingsService.settingsLoaded().subscribe(this) { settingsLoaded(null) })
            disposables = disposables.plus(settingsService.settingsError.subscribe(this) { settingsLoaded(it) })

            settingsService.loadFromUrl(stringResolverService.resolve(settingsUrl))

            Logger.debug("Loading settings...")
        }
    }

}
