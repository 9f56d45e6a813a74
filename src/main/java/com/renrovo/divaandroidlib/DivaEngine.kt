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

open class DivaEngine(fragment: DivaFragment, private var configuration: DivaConfiguration) : DisposableBase() {

    companion object {
        var dashManifestUriStickyness: Boolean = false
        var convivaGatewayUrl: String = ""
    }

    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var multicamService: MulticamService
    lateinit var eCommerceService: ECommerceService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    open lateinit var chaptersService: ChaptersService
    lateinit var videoDataService: VideoDataService
    lateinit var vocabularyService: VocabularyService
    lateinit var activityService: ActivityService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    private val handlers: DivaHandlers = DivaHandlers()
    private var modalVideoService: ModalVideoService = ModalVideoService()
    lateinit var uiService: UIService
    lateinit var settingsService: SettingsService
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

    lateinit var ccTrackSelectionService: CCTrackSelectionService
    lateinit var customActionsService: CustomActionsService
    lateinit var chromecastService: ChromecastService
    lateinit var televisionService: TelevisionService
    lateinit var melmeTixService: MelmeTixService
    lateinit var advService: ADVService
    lateinit var preferencesService: PreferencesService
    open lateinit var alertsService: AlertsService
    lateinit var daiService : DAIService
    lateinit var customOverlayService: CustomOverlayService

    lateinit var menuService: MenuService
    lateinit var stringResolverService: StringResolverService
    lateinit var multistreamService: MultistreamService
    lateinit var pushService: PushService
    lateinit var pitchService: PitchService
    lateinit var multitrackAudioService: MultitrackAudioService

    lateinit var retryService: RetryService

    private var pipelineDoneListener: PipelineDone? = null

    private var videoSwitchTypeLast: VideoSwitchType = VideoSwitchType.Initial()

    private var errorDisplayed = false
    private var errors: Errors = Errors(configuration.settingsError, configuration.networkError)

    interface PipelineDone {
        fun invoke()
    }

    private var deepLinkType = configuration.deepLinkType
    private var deepLink = configuration.deepLinkValue

    internal var exitAction = false

    init {
        // Embedded mode starts in the windowed size; every other embed mode starts fullscreen.
        when (configuration.embedMode) {
            EmbedMode.EMBEDDED -> initializeServices(configuration.context, fragment, PlayerSizes.EMBEDDED_WINDOWED)
            else -> initializeServices(configuration.context, fragment, PlayerSizes.FULLSCREEN)
        }
    }

    // Moves the deep link to the player's current absolute time, formatted as UTC.
    private fun deepLinkToCurrentMediaPlayerTime() {
        val t = mediaPlayerService.currentTimeAbsolute()

        // With no absolute time available, the previous deep link and its type are kept unchanged.
        if (t != null) {
            // The 'Z' is a quoted literal, so the GMT time zone is what makes the suffix true; a
            // time at the Unix epoch becomes "1970-01-01T00:00:00Z".
            val utcString: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("GMT") }.format(t)

            deepLink = utcString
            deepLinkType = DeepLinkType.ABSOLUTE
        }
    }

    private fun exitSettingsIfNeeded() {
        if (uiService.settingsVisible)
            uiService.settingsVisible = false
    }

    private fun exitTabletOverlayIfNeeded() {
        // The tablet overlay stays open when the last switch was a multistream switch.
        if (uiService.tabletOverlayActive && videoSwitchTypeLast !is VideoSwitchType.Multistream) {
            uiService.tabletOverlayActive = false
        }
    }

    internal fun exitVRModeIfNeeded() {
        if (activityService.currentVideoDisplayMode == ActivityService.VideoDisplayMode.MODE_VR)
            uiService.vrMode = false
    }

    /**
     * Playback start is passed as a callback, so the highlights check decides when or whether
     * mediaplayerStart runs.
     */
    private fun highlightsCheck(old: VideoDataModel?, vd: VideoDataModel, drm: DRMData) =
            highlightsService.highlightsCheck { mediaplayerStart(old, vd, drm)}

    // A trim-out of zero, or any trim-out on non on-demand streams, means no end trim.
    private fun triminApply(mediaPlayerService: MediaPlayerService, videodata: VideoDataModel) {
        val startMillis = videodata.triminWithOffset
        // trimOut is in seconds: 90 becomes 90000 ms, and a missing value means no end trim.
        val endMillis = videodata.trimOut?.let { it * 1000 } ?: Long.MAX_VALUE
        val endOnDemand = if (endMillis == 0L) Long.MAX_VALUE else endMillis

        // Any streaming type other than ON_DEMAND gets Long.MAX_VALUE as its end, whatever trimOut
        // holds.
        mediaPlayerService.setTrim(startMillis, if (videodata.streamingType == StreamingType.ON_DEMAND) endOnDemand else Long.MAX_VALUE)
    }

    // Falls back to the preferred DRM's license URL when no license URL is set.
    private fun updateDRMData(videoData: VideoDataModel, drmData: DRMData?): DRMData {
        // A non-null drmData is the same object that gets modified and returned.
        val drmDataDefined = drmData ?: DRMData()

        val url = videoData.preferredVideoSource.preferredDrm?.licenseUrl ?: ""

        // A license URL the caller already set wins; if the preferred DRM has none either, the URL
        // stays empty.
        if (drmDataDefined.licenseUrl.isEmpty()) drmDataDefined.licenseUrl = url

        return drmDataDefined
    }

    private fun videoEnd() {
        val recommendationsDisplay = recommendationService.isEnabled &&
                !(uiService.playerSize.isEmbedded || configuration.highlightsMode != HighlightsMode.NONE ||
                        uiService.playerSize == PlayerSizes.MODALVIDEO)

        // When recommendations are shown, the video only pauses: end analytics, seeking and exit
        // are all skipped.
        if (recommendationsDisplay) {
            mediaPlayerService.pause()
            return
        }

        // End-of-video analytics are reported only for local playback, never while casting.
        if(!mediaPlayerService.chromecastMode) {

            akamaiMediaAnalyticsService.endVideo()
            this.convivaAnalyticsService.videoEnd()
            this.muxService.endSession()

            mediaPlayerAnalyticsService.collectData().also {
                analyticService.trackVideoEnd(it)
            }
        }

        // Embedded local playback rewinds to 0 only when there are no chapters; with chapters, the
        // seek to the first chapter below is used instead.
        if (uiService.playerSize.isEmbedded && !this.isMulticam) {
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

        // A non-embedded player closes at the end of the video, and a cast session is disconnected
        // before exiting.
        if (!uiService.playerSize.isEmbedded) {
            if(mediaPlayerService.chromecastMode)
                chromecastService.disconnect();
            exit()
        } else {
            // Embedded players return to the first chapter paused, so the user can replay from
            // there.
            chaptersService.chapters.firstOrNull()?.let { chapter ->
                chaptersService.currentChapter = chapter
                mediaPlayerService.seekToDate(chapter.timeCodeIn, 0L)
                mediaPlayerService.pause()
            }
        }
    }
    private fun videodataError(error: DivaException) {
        Logger.error(error)
        // Only the first error is tracked and shown while errorDisplayed is false; later errors
        // are still logged, still show the back alert and still end the pipeline.
        if (!errorDisplayed) {
            // A DownloadException is tracked as a loading error; every other DivaException is
            // tracked as a parsing error.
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

}
