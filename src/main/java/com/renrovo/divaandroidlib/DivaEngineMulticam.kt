/*
 * Runs a multicam player as a second, full-screen engine on top of an existing one, playing a
 * video data model handed to it instead of loading one by path. The companion's open builds this
 * engine from a copy of the old engine's configuration. It reuses the old engine's settings,
 * vocabulary, preferences, audio-track and CC-track services, pushes the new fragment onto the old
 * fragment's child back stack, and locks landscape; close pops that entry and restores
 * orientation. Construction wires every service and subscribes this engine to their events, and
 * disposeServices undoes that. Playback starts only when startPlayer receives a model, which then
 * feeds videodataLoad.
 */
package com.renrovo.divaandroidlib

import android.content.Context
import android.content.pm.ActivityInfo
import android.support.v4.app.FragmentActivity

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.CustomActionsService
import com.renrovo.divaandroidlib.services.DAIService
import com.renrovo.divaandroidlib.services.ECommerceService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.MelmeTixService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultitrackAudioService
import com.renrovo.divaandroidlib.services.PreferencesService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.RetryService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.TelevisionService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ActivityProvider
import com.renrovo.divaandroidlib.services.providers.AkamaiMediaAnalyticsProvider
import com.renrovo.divaandroidlib.services.providers.ConvivaAnalyticsService
import com.renrovo.divaandroidlib.services.providers.CustomActionsProvider
import com.renrovo.divaandroidlib.services.providers.CustomOverlayProvider
import com.renrovo.divaandroidlib.services.providers.GoogleAnalitycsProvider
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerTrimGovernor
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.services.providers.SocialSharingProvider
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.renrovo.divaandroidlib.services.providers.TokenizationProvider
import com.renrovo.divaandroidlib.services.providers.mux.MuxService
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.EmbedMode
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.ui.MulticamFragment
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.OrientationLocker
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.WeakRefHolder

import java.lang.ref.WeakReference
import java.util.Date

/**
 * The five overridden services arrive already built, so they are the same instances the opening
 * engine uses and outlive this engine; the two playlist values go straight into UIService.
 */
class DivaEngineMulticam(fragment: DivaFragment, configuration: DivaConfiguration,
                         var multicamPlaylistSize: Int, var multicamPlaylistCurrent: Int,
                         override var settingsService: SettingsService,
                         override var vocabularyService: VocabularyService,
                         override var preferencesService: PreferencesService,
                         override var multitrackAudioService: MultitrackAudioService,
                         override var ccTrackSelectionService: CCTrackSelectionService)
    : DivaEngine(fragment, configuration) {

    companion object {
        /**
         * The order matters: the engine must exist before its services are touched, and playback
         * is deferred until the new player view reports a change. The fragment is returned even if
         * adding it to the back stack failed.
         */
        fun open(engineOld: DivaEngine, activity: FragmentActivity, container: Int,
                 videoDataModel: VideoDataModel?, multicamPlaylistSize: Int,
                 multicamPlaylistCurrent: Int, isVRMode: Boolean): DivaFragment {
            val fragment = MulticamFragment.newInstance()
            // Empty videoId, a relative deep link with no value and FULLSCREEN embed mode mean the
            // init block always picks PlayerSizes.FULLSCREEN for an engine opened here.
            val configurationNew = engineOld.configuration.copy(
                    context = engineOld.activityService.applicationContext,
                    embedMode = EmbedMode.FULLSCREEN,
                    videoId = "",
                    deepLinkType = DeepLinkType.RELATIVE,
                    deepLinkValue = null)

            // Constructing the engine runs its init block, so every service used on the following
            // lines already exists.
            val multicamEngineNew = DivaEngineMulticam(fragment,
                    configurationNew, multicamPlaylistSize, multicamPlaylistCurrent,
                    engineOld.settingsService,
                    engineOld.vocabularyService,
                    engineOld.preferencesService,
                    engineOld.multitrackAudioService,
                    engineOld.ccTrackSelectionService)

            // VR cycling is set before the fragment is initialized with the engine.
            multicamEngineNew.uiService.vrCycle = isVRMode
            fragment.initialize(multicamEngineNew)
            // Copies the old resolver's parameters through a map, so placeholders resolve with the
            // same values in the multicam engine.
            multicamEngineNew.stringResolverService.fromMap(engineOld.stringResolverService.toMap())
            // Takes over the old engine's current multicam selection and its list of video datas.
            multicamEngineNew.multicamService.multicamPbpCurrent = engineOld.multicamService.multicamPbpCurrent
            multicamEngineNew.multicamService.videoDatas = engineOld.multicamService.videoDatas
            // Setting up an OrienteationLocker so that the screen can only be landscape
            OrientationLocker.lock(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)

            // Show the multicam fragment on top of the current one
            try {
                // The null back stack name lets close remove this entry with a plain popBackStack.
                engineOld.activityService.divaFragment!!.childFragmentManager.beginTransaction().add(container, fragment).addToBackStack(null).commitAllowingStateLoss()
            } catch (e: Exception) {
                // This error can happens when trying to call commit() after onSaveInstanceState()
                Logger.error("Can not perform this action after onSaveInstanceState")
            }

            // Resets the old engine's retry state while the multicam view is in front.
            engineOld.retryService.reset()

            // Held through a weak reference so the subscription below does not keep the engine
            // alive; if it has been collected, the call is skipped.
            val engineWeak by WeakRefHolder(WeakReference(multicamEngineNew))
            // Each player view change on the new engine calls startPlayer with the model and the
            // old engine's entitlement user; the companion object is the subscriber key.
            multicamEngineNew.activityService.onPlayerViewChanged.subscribe(this, {
                engineWeak?.startPlayer(videoDataModel, engineOld.entitlementService.user)
            })

            multicamEngineNew.uiService.vrModelLast = isVRMode
            return fragment
        }

        /**
         * Any exception, including a missing fragment or view on the old engine, is swallowed so
         * that orientation is still restored.
         */
        fun close(engineOld: DivaEngine, activity: FragmentActivity, fragment: DivaFragment) {
            try {
                // Removes the top child back stack entry, which is the one added by open, then
                // gives focus back to the old fragment's view.
                engineOld.activityService.divaFragment!!.childFragmentManager.popBackStack()
                engineOld.activityService.divaFragment!!.view!!.requestFocus()
            } catch (e: Exception) {}

            // Restoring the previous OrienteationLocker
            OrientationLocker.restore(activity)
        }
    }

    //region Properties and fields
    var videoDataModel: VideoDataModel = VideoDataModel()

    init {
        // Only EMBEDDED maps to the windowed size; every other embed mode is treated as full
        // screen.
        val sizes = if (configuration.embedMode == EmbedMode.EMBEDDED) PlayerSizes.EMBEDDED_WINDOWED else PlayerSizes.FULLSCREEN
        initializeServicesMulticam(configuration.context, fragment, sizes)
    }


    override fun initializeServices(context: Context, fragment: DivaFragment, playerSize: PlayerSizes) {
        // no-op: initializeServicesMulticam is used instead

    }

    /**
     * Creation order follows constructor dependencies: the string resolver comes first because
     * most services take it, the media player precedes its trim governor and analytics, and
     * analytics is initialized only after uiService exists because it is passed in.
     */
    fun initializeServicesMulticam(context: Context, fragment: DivaFragment, playerSize: PlayerSizes)
    {
        Logger.debug("Initializing services")

        stringResolverService     = StringResolverProvider(context)
        errorService              = ErrorService(vocabularyService)
        videoDataService          = VideoDataService(stringResolverService, Errors.videoDataError())
        activityService           = ActivityProvider(context,fragment)
        customOverlayService      = CustomOverlayProvider()
        multistreamService        = MultistreamProvider()
        socialService             = SocialSharingProvider()
        chromecastService         = ChromecastService()
        analyticService           = AnalyticService()
        customActionsService      = CustomActionsProvider()
        retryService         = RetryService()
        chaptersService           = ChaptersService()
        mediaPlayerService        = MediaPlayerService(activityService, preferencesService)
        mediaPlayerTrimGovernorService = MediaPlayerTrimGovernor(mediaPlayerService)
        mediaPlayerAnalyticsService = MediaPlayerAnalytics(analyticService, mediaPlayerService)
        entitlementService        = EntitlementService(stringResolverService)
        tokenizationService       = TokenizationProvider()
        pushService               = PushService(stringResolverService)
        // UIService is the only service that receives the multicam playlist size and current
        // index.
        uiService                 = UIService(activityService, playerSize, multicamPlaylistSize, multicamPlaylistCurrent)
        multicamService           = MulticamService(stringResolverService)
        analyticService.init(settingsService,stringResolverService,videoDataService,activityService,uiService,context)
        googleAnalyticsService = GoogleAnalitycsProvider(this,context)
        akamaiMediaAnalyticsService = AkamaiMediaAnalyticsProvider(mediaPlayerService, settingsService, stringResolverService, context)
        convivaAnalyticsService = ConvivaAnalyticsService(mediaPlayerService, settingsService, stringResolverService, context)
        muxService = MuxService(mediaPlayerService, settingsService, stringResolverService, context)
        advService = ADVService(context, stringResolverService, analyticService)
        multistreamService.init(settingsService,stringResolverService)
        analyticOverlayService    = AnalyticOverlayService(analyticService,uiService,activityService)
        // The last argument is true whenever any highlights mode other than NONE is configured.
        menuService               = MenuService(
                settingsService,pushService,
                vocabularyService, stringResolverService, multistreamService,
                activityService, uiService,
                analyticOverlayService, configuration.highlightsMode != HighlightsMode.NONE)
        customOverlayService.init(settingsService,vocabularyService,uiService,stringResolverService,menuService)
        customActionsService.init(stringResolverService,videoDataService)
        chromecastService.init(context, stringResolverService)
        alertsService             = AlertsService(stringResolverService)
        highlightsService         = HighlightsService(configuration.highlightsMode)
        melmeTixService           = MelmeTixService(context)
        recommendationService     = RecommendationService(stringResolverService)
        televisionService         = TelevisionService()
        eCommerceService          = ECommerceService(context.applicationContext)
        // Settings may not be loaded yet; the multicam model is passed as null and the platform
        // priority falls back to an empty list.
        multicamService.configure(settingsService.settingData?.settingsMulticamModel, settingsService.settingData?.video?.videoPlatformsPriority ?: listOf())
        daiService                = DAIService(context, stringResolverService, analyticService, configuration.daiImaAdTagParameters)

        // Custom parameters are added only when the map is present and not empty.
        configuration.params?.takeIf { it.isNotEmpty() }?.forEach { (k, v) ->
            stringResolverService.addCSParam(k, v)
        }

        // Without settings data the video data passes through unchanged. Otherwise the preferred
        // source is computed twice. The first pass uses hdrMode alone to decide whether the HDR
        // setting is shown, which is when an hdr10 source would be picked. The second pass also
        // requires the user's hdrEnabled to pick the real source. Example: hdrMode true,
        // hdrEnabled false, an hdr10 source available: the toggle is visible, but a non-HDR source
        // is chosen.
        videoDataService.preprocessor = { newVideoData ->
            settingsService.settingData?.let { settingsData ->
                uiService.hdrSettingsVisible =
                        newVideoData
                                .withPreferredVideoSource(
                                        settingsData.video.videoPlatformsPriority,
                                        settingsData.settingsVideoCastModel?.videoSourceTags ?: listOf(),
                                        chromecastService.connectionState == ChromecastConnectionState.connected,
                                        configuration.hdrMode
                                ).preferredVideoSource.hdrType == HDRType.hdr10

                newVideoData.preferredVideoSource = newVideoData
                        .withPreferredVideoSource(
                                settingsData.video.videoPlatformsPriority,
                                settingsData.settingsVideoCastModel?.videoSourceTags ?: listOf(),
                                chromecastService.connectionState == ChromecastConnectionState.connected,
                                configuration.hdrMode && uiService.hdrEnabled
                        ).preferredVideoSource
            }
            newVideoData
        }

        // Analytic events reach the host only through configuration.divaListener; with no listener
        // they are dropped.
        analyticService.addListener(object : AnalyticService.Listener {
            override fun receive(event: AnalyticsPayload) {
                configuration.divaListener?.onAnalyticEvent(event)
            }
        })

        customActionsService.addListener(object : CustomActionsService.Listener {
            override fun receive(payload: CustomActionPayload) {
                configuration.divaListener?.onCustomActionResponse(payload)
            }
        })

        // The pair holds the old state first and the new state second.
        mediaPlayerService.stateChanged.subscribeCompletion(this, {
            Logger.debug("MediaPlayer connectionState changed: ${it.first.name} => ${it.second.name}")
            // Foreground is reported on entering PLAYING only when no resume state is pending,
            // passing whether an ad phase is active.
            if (mediaPlayerService.stateToResume == null && it.second == State.PLAYING) {
                convivaAnalyticsService.foreground(advService.isAdPhase)
            }
            if (it.second == State.STOPPED) {
                val currentTime = mediaPlayerService.currentTime
                // the video counts as ended within the last half second
                val endTime = mediaPlayerService.duration - 500
                // Example: duration 60000 gives endTime 59500, so a stop at 59600 counts as the
                // end but one at 30000 does not. A duration of 500 or less, or a current time of
                // 0, never counts.
                if (currentTime > 0 && endTime > 0 && currentTime >= endTime) {
                    analyticService.trackVideoEnd(mediaPlayerAnalyticsService.collectData())
                    // An engine opened by open is never embedded, so a finished video exits it.
                    if (!uiService.playerSize.isEmbedded) {
                        exit()
                    }
                }
            }
        })
        // Only non-null heartbeat errors act; a cast session is disconnected when playback is in
        // cast mode.
        entitlementService.heartBeatErrorChange.subscribe(this) { error: EntitlementService.Error? ->
            error?.let {
                entitlementError(it)
                if (mediaPlayerService.chromecastMode) chromecastService.disconnect()
            }
        }
        // Both duration and time updates send the push service the same three values, so either
        // change keeps it current.
        mediaPlayerService.videoDurationUpdated().subscribe(this) { duration ->
            pushService.receiveVideoTime(duration, mediaPlayerService.maxTimeReach, mediaPlayerService.currentTime)
        }
        mediaPlayerService.videoTimeUpdated().subscribe(this) { it ->
            pushService.receiveVideoTime(mediaPlayerService.duration, mediaPlayerService.maxTimeReach, it)
        }
        // The old error is cleared before reloading from a deep copy of the current video data,
        // alongside the original and a true flag; with no video data, nothing happens.
        retryService.retryEvent.subscribe(this) {
            errorService.clear()
            videoDataService.videoData?.let { videodataLoaded(it.deepCopy(), it, true) }
        }
        // Retry state is reset only when the player reports true, not on false.
        mediaPlayerService.safeToDraw().subscribe(this) {
            if (it) {
                retryService.reset()
            }
        }
        mediaPlayerService.videoTimeUpdated().subscribe(this) {
            // When no absolute time is known, the epoch Date(0) is formatted instead.
            val videoAbsoluteTime = mediaPlayerService.currentTimeAbsolute() ?: Date(0)
            stringResolverService.addParam("Run.CurrentAbsTime", TimeAbsolute.formatter.format(videoAbsoluteTime))
            // Relative time is whole seconds: a current time of 65400 gives "65".
            stringResolverService.addParam("Run.CurrentRelTime", (mediaPlayerService.currentTime / 1000).toString())
        }
        activityService.onPause.subscribe(this) {
            backgroundPause(it)
        }
        activityService.onResume.subscribe(this) {
            backgroundResume(it)
        }
        // Later changes of the preferred track are forwarded to the player; the assignment below
        // applies the value held at construction.
        multitrackAudioService.preferredTrackNameChange.subscribe(this) {
            mediaPlayerService.audioTrack = it
            Logger.debug("Changing audio track to ${mediaPlayerService.audioTrack}")
        }
        mediaPlayerService.audioTrack = multitrackAudioService.preferredTrackName
        // CC tracks follow the same pattern: changes are forwarded here, and the current selection
        // is applied just after.
        ccTrackSelectionService.ccTrackSelectedChange.subscribe(this) {
            mediaPlayerService.ccTrack = it
            Logger.debug("Changing CC track to $it")
        }
        mediaPlayerService.ccTrack = ccTrackSelectionService.ccTrackSelected

        // These subscriptions return Disposable handles kept in disposables, which disposeServices
        // releases.
        disposables += googleAnalyticsService.firebaseEvent.subscribe{ firebaseEvent ->
            configuration.divaListener?.onFirebaseEvent(firebaseEvent)
        }

        // Video tracking events are dropped while an ad is active.
        disposables += mediaPlayerAnalyticsService.videoTrackingEvent.subscribe { tuple ->
            if (!daiService.adActive) {
                analyticService.trackVideo(tuple.first, tuple.second, tuple.third)
            }
        }
    }

    /**
     * Subscriptions keyed by this engine are removed before the services are disposed, so no
     * handler runs against a disposed service. The handle list is then emptied.
     */
    override fun disposeServices() {
        multitrackAudioService.preferredTrackNameChange.unsubscribe(this)
        ccTrackSelectionService.ccTrackSelectedChange.unsubscribe(this)
        entitlementService.heartBeatErrorChange.unsubscribe(this)
        retryService.retryEvent.unsubscribe(this)
        mediaPlayerService.stateChanged.unsubscribe(this)
        mediaPlayerService.videoDurationUpdated().unsubscribe(this)
        mediaPlayerService.videoTimeUpdated().unsubscribe(this)
        mediaPlayerService.safeToDraw().unsubscribe(this)
        activityService.onPause.unsubscribe(this)
        activityService.onResume.unsubscribe(this)
        multitrackAudioService.preferredTrackNameChange.unsubscribe(this)

        customOverlayService.dispose()
        activityService.dispose()
        analyticService.dispose()
        stringResolverService.dispose()
        advService.dispose()
        videoDataService.dispose()
        akamaiMediaAnalyticsService.dispose()
        convivaAnalyticsService.dispose()
        mediaPlayerService.dispose()
        mediaPlayerTrimGovernorService.dispose()
        mediaPlayerAnalyticsService.dispose()
        entitlementService.dispose()
        tokenizationService.dispose()
        menuService.dispose()
        pushService.dispose()
        uiService.dispose()
        multicamService.dispose()
        googleAnalyticsService.dispose()
        chromecastService.dispose()
        alertsService.dispose()
        analyticOverlayService.dispose()
        errorService.dispose()
        multistreamService.dispose()
        socialService.dispose()
        chaptersService.dispose()
        daiService.dispose()
        melmeTixService.dispose()
        recommendationService.dispose()
        televisionService.dispose()
        eCommerceService.dispose()
        disposables.forEach(Disposable::dispose)
        disposables = listOf()
    }

    /**
     * Nothing happens unless settings are loaded and name a video data path. The path only gates
     * the step; the data itself comes from the model stored by startPlayer, and polling is turned
     * off because there is nothing to fetch.
     */
    override fun videodataLoad() {
        val settingData = settingsService.settingData
        val startElement= settingData?.videoData
        if(settingData != null && startElement?.videoDataPath != null) {
            videoDataService.canPoll(false)
            videoDataService.initWithVideoDataModel(
                    videoDataModel,
                    settingData.video.videoPlatformsPriority)
            videodataLoadedFirst(null, videoDataModel)
        }
    }

    /**
     * The path is ignored because the vocabulary service is taken over already loaded, so loading
     * is reported at once.
     */
    override fun vocabularyLoad(vocabularyDataPath: String) {
        vocabularyLoaded(null)
    }

    /**
     * A null model raises the multicam error and ends the pipeline. Otherwise the model is stored
     * before settingsLoaded so that videodataLoad reads it; V.ID is set from its videoId, and
     * settingsLoaded gets no new data because the settings are shared.
     */
    fun startPlayer(videoDataModel: VideoDataModel?, user: String?) {
        if (videoDataModel == null) {
            // E' un errore!
            errorService.error(Errors.multicamError())
            pipelineDone()
            return
        }
        this.videoDataModel = videoDataModel
        stringResolverService.addParam("V.ID" , videoDataModel.videoId)
        settingsLoaded(null)
    }

}
