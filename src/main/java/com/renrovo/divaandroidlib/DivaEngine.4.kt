package com.renrovo.divaandroidlib

import android.content.Context
import com.conviva.a.n
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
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
import com.renrovo.divaandroidlib.services.receiveChapterItems
import com.renrovo.divaandroidlib.services.receiveMediaPlayerDuration
import com.renrovo.divaandroidlib.services.receiveMediaPlayerTime
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ActivityProvider
import com.renrovo.divaandroidlib.services.providers.AdPhase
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
import com.renrovo.divaandroidlib.services.providers.VocabularyProvider
import com.renrovo.divaandroidlib.services.providers.mux.MuxService
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.Date
import java.util.HashMap

open class DivaEngine(var configuration: DivaConfiguration) : DisposableBase() {

    companion object {
        /**
         * Companion values are shared by every engine in the process.
         */
        var convivaGatewayUrl: String = ""

        var dashManifestUriStickyness: Boolean = false
    }

    /**
     * These exist only after initializeServices runs. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoDataService: VideoDataService
    lateinit var multistreamService: MultistreamService
    lateinit var tokenizationService: TokenizationService
    lateinit var entitlementService: EntitlementService
    lateinit var socialService: SocialSharingService
    lateinit var chromecastService: ChromecastService
    lateinit var activityService: ActivityService
    lateinit var analyticService: AnalyticService
    lateinit var customOverlayService: CustomOverlayService
    lateinit var menuService: MenuService
    lateinit var stringResolverService: StringResolverService
    lateinit var advService: ADVService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    lateinit var pushService: PushService
    lateinit var multicamService: MulticamService
    lateinit var uiService: UIService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var pitchService: PitchService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var errorService: ErrorService
    lateinit var recommendationService: RecommendationService

    /**
     * Unlike the lateinit services, this one exists from construction.
     */
    var modalVideoService: ModalVideoService = ModalVideoService()

    // creates all services and wires their change events together
    protected open fun initializeServices(context: Context, fragment: DivaFragment, playerSize: PlayerSizes) {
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

        // Services from here on take the ones created above as constructor or init arguments, so
        // this order must be kept.
        this.errorService = ErrorService(this.vocabularyService)
        this.settingsService = SettingsService(stringResolverService)
        this.uiService = UIService(activityService, playerSize)
        this.advService = ADVService(context, stringResolverService, analyticService)
        this.mediaPlayerService = MediaPlayerService(activityService, preferencesService)
        this.mediaPlayerTrimGovernorService = MediaPlayerTrimGovernor(mediaPlayerService)
        this.mediaPlayerAnalyticsService = MediaPlayerAnalytics(analyticService, mediaPlayerService)

        this.entitlementService = EntitlementService( stringResolverService)
        this.tokenizationService = TokenizationProvider()
        this.pushService = PushService(stringResolverService)
        this.googleAnalyticsService = GoogleAnalitycsProvider(this, context)
        this.multicamService = MulticamService(stringResolverService)

        // init needs settings and UI, so it runs after both exist.
        this.analyticService.init(settingsService, stringResolverService, videoDataService, activityService, uiService, context)
        this.akamaiMediaAnalyticsService = AkamaiMediaAnalyticsProvider(mediaPlayerService, settingsService, stringResolverService, context)
        this.convivaAnalyticsService = ConvivaAnalyticsService(mediaPlayerService, settingsService, stringResolverService, context)
        this.muxService = MuxService(mediaPlayerService, settingsService, stringResolverService, context)
        this.analyticOverlayService = AnalyticOverlayService(analyticService, uiService, activityService)

        this.multistreamService.init(settingsService, this.stringResolverService)
        // The last argument tells the menu whether any highlights mode is configured.
        menuService = MenuService(settingsService, pushService, vocabularyService, stringResolverService, multistreamService, activityService, uiService, analyticOverlayService, configuration.highlightsMode != HighlightsMode.NONE)
        this.customOverlayService.init(settingsService, vocabularyService, uiService, stringResolverService, menuService)
        this.socialService.init(stringResolverService, vocabularyService)
        this.chromecastService.init(context, stringResolverService)
        this.multitrackAudioService = MultitrackAudioService(preferencesService, configuration.preferredAudioTrackName)
        this.ccTrackSelectionService = CCTrackSelectionService(preferencesService, configuration.preferredCCTrackName)
        this.customActionsService.init(stringResolverService, videoDataService)
        this.alertsService = AlertsService(stringResolverService)
        this.pitchService = PitchService(stringResolverService)

        this.daiService = DAIService(context, stringResolverService, analyticService, configuration.daiImaAdTagParameters)

        this.highlightsService = HighlightsService(configuration.highlightsMode)

        this.melmeTixService = MelmeTixService(context, MelmeTixService.Input(playerSize = playerSize), preferencesService.melmeTixAccessToken)

        this.recommendationService = RecommendationService(stringResolverService)

        this.televisionService = TelevisionService()

        this.eCommerceService = ECommerceService(context.applicationContext)
        // The e-commerce service and its binding are disposed with the engine.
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
        if (highlightsService.isHighlightMode) {
            // In highlights mode, chapters are disabled and the highlights service drives the
            // timeline.
            chaptersService.disable()

            // Items already received are applied now. The subscription below handles later
            // updates.
            pushService.highlightsItems?.let { itemsPlayByPlay ->
                highlightsService.setHighlightsItems(itemsPlayByPlay)
            }

            this.disposables += this.pushService.highlightsItemsChange.subscribe(this, {
                it?.let {
                    highlightsService.setHighlightsItems(it)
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
                    // A requested seek is applied only if checkSeek accepts it. The absolute time
                    // is converted to player-relative time first.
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
        this.videoDataService.setPreprocessor { newVideoData ->
            settingsService.settingData?.let {
                // The preferred source is resolved twice. This first pass uses
                // configuration.hdrMode alone, so the HDR toggle is shown only when the best
                // source allowed to be HDR is hdr10, even while the user has HDR switched off.
                uiService.setHdrSettingsVisible(
                        newVideoData.withPreferredVideoSource(it.video.videoPlatformsPriority, it.settingsVideoCastModel?.videoSourceTags.orEmpty(), chromecastService.connectionState == ChromecastConnectionState.connected, configuration.hdrMode)
                            .preferredVideoSource.hdrType == HDRType.hdr10)
                // This second pass also requires uiService.hdrEnabled, so the source actually
                // played is HDR only when both the configuration and the user allow it. When
                // settingData is null, the video data passes through unchanged.
                newVideoData.preferredVideoSource =
                        newVideoData.withPreferredVideoSource(it.video.videoPlatformsPriority, it.settingsVideoCastModel?.videoSourceTags.orEmpty(), chromecastService.connectionState == ChromecastConnectionState.connected, configuration.hdrMode && uiService.hdrEnabled)
                            .preferredVideoSource
            }
            newVideoData
        }

        this.analyticService.addListener(object: AnalyticService.Listener{
            override fun receive(event: AnalyticsPayload) {
                configuration.divaListener?.onAnalyticEvent(event)
            }
        })

        this.customActionsService.addListener(object : CustomActionsService.Listener {
            override fun receive(payload: CustomActionPayload) {
                configuration.divaListener?.onCustomActionResponse(payload)
            }
        })

        // Back press leaves the settings view if it is open.
        activityService.onBackPressed.subscribe(this, this::exitSettingsIfNeeded)

        mediaPlayerService.stateChanged.subscribe(this) { tState ->
            Logger.debug("MediaPlayer state changed: ${tState.first.name} => ${tState.second.name}")
            // Conviva is told the app is in the foreground only on entering PLAYING with no
            // pending state to resume, and it is given whether an ad phase is active.
            if (mediaPlayerService.stateToResume == null && tState.second == State.PLAYING) {
                convivaAnalyticsService.foreground(advService.isAdPhase)
            }

            // DAI treats every state except PLAYING as paused, including buffering and stopped.
            daiService.setMediaPlayerStatePaused(tState.second != State.PLAYING)

            // manage end video
            if (tState.second == State.STOPPED || tState.second == State.PAUSED) {
                val currentMillisec = mediaPlayerService.currentTime // current position in the video
                val videoEndSafetyMargin = 500 // if current time is over this threshold from the end, we can safely assume that the end of the video has been reached
                val duration = mediaPlayerService.duration - videoEndSafetyMargin
                // Example: a duration of 60000 ms gives a threshold of 59500, so stopping or
                // pausing at 59600 counts as the end. The `> 0` checks stop position 0 from
                // triggering the end, and so does any video of 500 ms or shorter.
                if (currentMillisec > 0 && duration > 0 && currentMillisec >= duration) {
                    videoEnd()
                }
            }
        }

        entitlementService.heartBeatErrorChange.subscribe(this) { error ->
            error?.let {
                // This block runs only with a non-null error, so playback is always blocked before
                // the entitlement error is reported and any cast session is dropped.
                mediaPlayerService.setCanPlay(error == null)
                entitlementError(it)
                if (mediaPlayerService.getChromecastMode()) {
                    chromecastService.disconnect()
                }
            }
        }

        pushService.chapterItemsChange.subscribe(this) {
            chaptersService.receiveChapterItems(it)
        }
        mediaPlayerService.videoDurationUpdated().subscribe(this) {
            chaptersService.receiveMediaPlayerDuration(mediaPlayerService.durationUntrimmed)

            // The chapter duration is updated first, before the safeToDraw check, so chapters
            // still get it while drawing is not yet safe.
            if (!mediaPlayerService.safeToDraw)
                return@subscribe

            pushService.receiveVideoTime(
                    it,
                    mediaPlayerService.maxTimeReach,
                    mediaPlayerService.currentTime
            )

            val duration = mediaPlayerService.durationUntrimmed

            if (activityService.isForeground) {
                // Ad and DAI progress use untrimmed times and are updated only in the foreground.
                advService.setContentProgress(VideoProgressUpdate(mediaPlayerService.currentTimeUntrimmed, duration))
                daiService.setVideoProgress(advService.getContentProgress())
            }
        }

        mediaPlayerService.maxTimeReachChange.subscribe(this) {
            if (!mediaPlayerService.safeToDraw)
                return@subscribe

            pushService.receiveVideoTime(
                    mediaPlayerService.duration,
                    mediaPlayerService.maxTimeReach,
                    mediaPlayerService.currentTime
            )

        }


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
                advService.setContentProgress(VideoProgressUpdate(mediaPlayerService.currentTimeUntrimmed, mediaPlayerService.durationUntrimmed))
                daiService.setVideoProgress(advService.getContentProgress())
            }

            val cta = mediaPlayerService.currentTimeAbsolute()
            // cta is captured once and shared by chapters and MelmeTix.
            if (!mediaPlayerService.safeToDraw && mediaPlayerService.duration > 0) {
                return@subscribe
            }

            chaptersService.receiveMediaPlayerTime(cta, maxTimeReach)

            // MelmeTix gets the absolute time as epoch milliseconds.
            melmeTixService.setMediaPlayerTimeEpoch(cta.time)

            highlightsService.setVideoTimeAbsoluteUpdated(mediaPlayerService.currentTimeAbsolute().time)

            // Visibility uses relative time and duration plus layout, highlights mode and
            // streaming type.
            recommendationService.visibilityManagement(
                    currentTime,
                    mediaPlayerService.duration,
                    uiService.playerSize,
                    highlightsService.isHighlightMode,
                    videoDataService.videoData?.streamingType
            )
        }

        // This second subscriber has no safeToDraw guard, so the resolver parameters stay current
        // even before drawing is safe.
        mediaPlayerService.videoTimeUpdated()
                .subscribe(this) {
                    // Falls back to the epoch so the formatter always gets a date.
                    val cta = mediaPlayerService.currentTimeAbsolute() ?: Date(0)
                    stringResolverService.addParam("Run.CurrentAbsTime", TimeAbsolute.formatter.format(cta))
                    // Milliseconds are cut to whole seconds, for example 12345 becomes "12".
                    stringResolverService.addParam("Run.CurrentRelTime", (mediaPlayerService.currentTime / 1000).toString())
                }

        disposables += chromecastService.connectionStateChange.subscribe(this) {
            advService.updateSkipMode(it, multicamService.multicamMode, modalVideoService.getModalVideoMode(), uiService.vrMode)
            // This is true for both connecting and connected.
            mediaPlayerService.setChromecastConnecting(it != ChromecastConnectionState.disconnected)
            // While connecting, the early return skips the reload. Both connected and disconnected
            // reload the current video data with a fresh retry count, so the source is picked
            // again for the new cast state.
            when (it) {
                ChromecastConnectionState.disconnected -> this.analyticService.trackChromecastClose()
                ChromecastConnectionState.connecting -> return@subscribe
                ChromecastConnectionState.connected -> {
                    // The local player is paused before the reload so it doesn't play alongside
                    // the cast receiver.
                    mediaPlayerService.getBasicPlayer().pause()
                    this.analyticService.trackChromecastOpen()
                }
            }
            videoDataService.videoData?.let {
                retryService.reset()
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }
        uiService.vrModeChanged.subscribeCompletion(this) { vrMode ->
            advService.updateSkipMode(chromecastService.connectionState, multicamService.multicamMode, modalVideoService.getModalVideoMode(), vrMode)
        }

        retryService.retryEvent.subscribe(this) {
            // The error is cleared before reloading, so the retry starts with no error shown. If
            // there is no video data, nothing is reloaded.
            errorService.clear()
            videoDataService.videoData?.let {
                Logger.debug("Retrying to load video")
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }

        mediaPlayerService.safeToDraw().subscribe(this) {
            // Alerts start and the retry count resets only once drawing is safe and the app is in
            // the foreground.
            if (it && activityService.isForeground) {
                alertsService.start()
                retryService.reset()
            }
        }

        multitrackAudioService.preferredTrackNameChange.subscribe(this) { audioTrackName ->
            mediaPlayerService.setAudioTrack(audioTrackName)
            Logger.debug("Changing audio track to ${mediaPlayerService.audioTrack}")
        }
        // This applies the current audio preference once now. The subscription above covers later
        // changes.
        mediaPlayerService.setAudioTrack(multitrackAudioService.preferredTrackName)

        ccTrackSelectionService.ccTrackSelectedChange.subscribe(this) { ccTrackId ->
            mediaPlayerService.setCcTrack(ccTrackId)
            Logger.debug("Changing CC track to ${mediaPlayerService.audioTrack}")
        }
        // This applies the current CC selection once now. The subscription above covers later
        // changes.
        mediaPlayerService.setCcTrack(ccTrackSelectionService.ccTrackSelected)

        // The initial visibility follows the configuration only, until the preprocessor runs with
        // settings.
        uiService.setHdrSettingsVisible(configuration.hdrMode)

        disposables += uiService.hdrEnabledChange.subscribe {
            videoDataService.videoData?.let {
                // Max time reached is reset before the reload, because switching HDR can select a
                // different source.
                mediaPlayerService.setMaxTimeReach(0, true)
                videoDataService.preprocess()
                videodataLoaded(it.deepCopy(), it, true)
            }
        }

        disposables += advService.isAdPhaseChange().subscribe {
            // The full ad handling below runs only for a midroll while no cast session exists. Any
            // other ad phase only gets the forced pause on the next lines.
            val adsLoaded = listOf(advService.adPhaseType == AdPhase.midroll, chromecastService.connectionState == ChromecastConnectionState.disconnected)
            val midrollAndDifferentChromeAfterSettings = adsLoaded.all { it }
            if (advService.isAdPhase) {
                // Any ad phase pauses content. The true flag is passed only on this path.
                mediaPlayerService.pause(true)
            }
            if (midrollAndDifferentChromeAfterSettings) {
                if (advService.isAdPhase) {
                    videoDataService.canPoll(false)
                    mediaPlayerService.pause()
                    exitSettingsIfNeeded()
                    // Seeking is blocked for the length of the midroll, and the timeline and
                    // multistream layers close without animation.
                    mediaPlayerService.setSeekInhibited(true)
                    this.convivaAnalyticsService.adStart(n.b_2.MIDROLL)
                    activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                    activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
                } else {
                    this.convivaAnalyticsService.adEnd()
                    mediaPlayerService.setSeekInhibited(false)
                    // On ad end, playback and polling resume only if the phase type is still
                    // midroll.
                    if (advService.adPhaseType == AdPhase.midroll)
                    {
                        mediaPlayerService.play()
                        videoDataService.canPoll(true, false)
                    }
                }

            }
        }

        disposables += daiService.adActiveChange.subscribe {
            if (it) {
                // While a DAI ad is active, seeking is blocked and settings and overlays close.
                // Both are undone only for seeking when the ad ends.
                mediaPlayerService.setSeekInhibited(true)
                exitSettingsIfNeeded()
                activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
            } else {
                mediaPlayerService.setSeekInhibited(false)
            }
        }

        disposables += multicamService.multicamModeChanged.subscribe(this) {
            advService.updateSkipMode(chromecastService.connectionState, multicamService.multicamMode, modalVideoService.getModalVideoMode(), uiService.vrMode)
        }

        disposables += modalVideoService.modalVideoModeChange.subscribe {
            advService.updateSkipMode(chromecastService.connectionState, multicamService.multicamMode, modalVideoService.getModalVideoMode(), uiService.vrMode)
            when(it) {
                true -> analyticService.trackModalVideoOpen()
                else -> analyticService.trackModalVideoClose()
            }
        }

        disposables += multicamService.videoDatasChange.subscribe(this){
            // Only videos with a camId mark a camera as active on the pitch.
            pitchService.setCamIdsActive(it.mapNotNull { p -> p.camId })
        }

        // seek to the first chapter's start if playback is before it
        disposables += this.chaptersService.allChaptersChange.subscribe(this) {
            // This jumps to the first chapter's start only for on-demand or live-async streams,
            // and only when playback sits before that chapter. Live-sync streams are never moved.
            if (mediaPlayerService.safeToDraw) {
                it.chapters.firstOrNull()?.let {
                    it.timeCodeIn.let { tcIn ->
                        if (tcIn != null &&
                                (mediaPlayerService.streamingType == StreamingType.ON_DEMAND || mediaPlayerService.streamingType == StreamingType.LIVE_ASYNC) &&
                                mediaPlayerService.currentTimeAbsolute().time < tcIn.time) {
                            // seekToDate is called here with 0 as its second argument.
                            mediaPlayerService.seekToDate(tcIn, 0)
                        }

                    }
                }
            }
        }

        // update current chapter if chapter change
        disposables += this.chaptersService.currentChapterChange.subscribe(this) {
            if (it != null) {
                // The chapter title is exposed to the resolver while a chapter is current and
                // removed when none is.
                stringResolverService.addParam("v.currentChapterTitle", it.title)
            } else {
                stringResolverService.removeParam("v.currentChapterTitle")
            }

            // The push service is updated even when the chapter is null.
            pushService.updateCurrentChapter(it)
        }

        // forward exoplayer metadata to the DAI stream player
        disposables += mediaPlayerService.getBasicPlayer().metadataEvent.subscribe(this) {
            // DAI reads stream metadata from the ExoPlayer metadata events.
            this.daiService.getVideoStreamPlayer().exoplayerMetadataReceive(it)
        }

        // register callbacks for analytic listener
        disposables += googleAnalyticsService.firebaseEvent.subscribe {
            configuration.divaListener?.onFirebaseEvent(it)
        }

        disposables += mediaPlayerAnalyticsService.videoTrackingEvent.subscribe {
            // Video tracking is dropped while a DAI ad plays, so ad playback is not reported as
            // content.
            if (!daiService.getAdActive())
                this.analyticService.trackVideo(it.first, it.second, it.third)
        }

        disposables += uiService.vrModeChanged.subscribe {
            // Entering VR mode resumes playback that was paused.
            if (mediaPlayerService.state == State.PAUSED && it)
                mediaPlayerService.play()

            melmeTixService.input = melmeTixService.input.copy(
                    vrMode = it
            )
        }

        // The player is seeded with the current modes before it subscribes to their changes.
        this.mediaPlayerService.multicamMode = multicamService.multicamMode
        this.mediaPlayerService.modalVideoMode = modalVideoService.getModalVideoMode()

        disposables += multicamService.multicamModeChanged.subscribe {
            mediaPlayerService.multicamMode = it
        }

        disposables += modalVideoService.modalVideoModeChange.subscribe {
            mediaPlayerService.modalVideoMode = it
        }

        disposables += mediaPlayerService.streamingTypeChanged.subscribe {
            melmeTixService.input = melmeTixService.input.copy(
                    isRegularLiveStream = (it == StreamingType.LIVE_SYNC)
            )
        }

        disposables += errorService.onError.subscribe {
            melmeTixService.input = melmeTixService.input.copy(
                    isDvrAvailable = it != null
            )
        }

        disposables += recommendationService.visibilityChange.subscribe {
            mediaPlayerService.receiveRecommendationState(it)
            // When recommendations become visible, the Akamai, Conviva and Mux sessions end and
            // the timeline panels close. Hiding them again only forwards the state to the player.
            if (it) {
                this.akamaiMediaAnalyticsService.endVideo()
                this.convivaAnalyticsService.videoEnd()
                this.muxService.endSession()
                activityService.playerWrapper?.timelineLayer?.closeWithOutAnimation()
                activityService.playerWrapper?.multistreamLayer?.closeWithOutAnimation()
                uiService.setEnhancedTimelineDetailsVisibility(false)
                this.akamaiMediaAnalyticsService.close()
                this.convivaAnalyticsService.sessionStop()
            }
        }

        disposables += eCommerceService.clickedItemsChange.subscribe {
            it
                .map { extId -> extId.extId.toString() }
                .joinToString(",")
                .let { joinedExtId ->
                    preferencesService.getSharedPreferences().edit().apply {
                        // The clicked ext ids are stored comma-joined under a key per asset id,
                        // for example ids 12 and 34 give "12,34". With no video data loaded, the
                        // key ends in "null".
                        this.putString("diva.preferences.ecommerce.${videoDataService.videoData?.assetId.toString()}", joinedExtId)
                        this.apply()
                    }
                }
        }
    }
}
