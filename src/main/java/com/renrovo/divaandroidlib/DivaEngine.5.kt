package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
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
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers

/**
 * Services and configuration are lateinit. Reading any of them before it is assigned throws
 * UninitializedPropertyAccessException. The open ones can be replaced by subclasses.
 */
open class DivaEngine : DisposableBase() {

    // <editor-fold desc="Services">
    lateinit var uiService: UIService
    lateinit var customOverlayService: CustomOverlayService
    lateinit var modalVideoService: ModalVideoService
    open lateinit var customActionsService: CustomActionsService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    open lateinit var chaptersService: ChaptersService
    lateinit var multicamService: MulticamService
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    lateinit var videoDataService: VideoDataService
    lateinit var entitlementService: EntitlementService
    lateinit var tokenizationService: TokenizationService
    lateinit var stringResolverService: StringResolverService
    open lateinit var highlightsService: HighlightsService
    open lateinit var melmeTixService: MelmeTixService
    open lateinit var vocabularyService: VocabularyService
    open lateinit var preferencesService: PreferencesService
    lateinit var menuService: MenuService
    lateinit var pushService: PushService
    lateinit var socialService: SocialSharingService
    open lateinit var multitrackAudioService: MultitrackAudioService
    open lateinit var ccTrackSelectionService: CCTrackSelectionService
    open lateinit var daiService: DAIService
    lateinit var chromecastService: ChromecastService
    open lateinit var eCommerceService: ECommerceService
    lateinit var multistreamService: MultistreamService
    open lateinit var pitchService: PitchService
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var advService: ADVService
    open lateinit var recommendationService: RecommendationService
    lateinit var analyticService: AnalyticService
    open lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    open lateinit var settingsService: SettingsService
    lateinit var errorService: ErrorService
    open lateinit var alertsService: AlertsService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    open lateinit var televisionService: TelevisionService
    open lateinit var retryService: RetryService
    lateinit var activityService: ActivityService
    open lateinit var muxService: MuxService
    // </editor-fold desc="Services">

    // <editor-fold desc="Configuration">
    lateinit var configuration: DivaConfiguration

    /**
     * Handlers are created when the engine is constructed, so they exist before any service is
     * assigned.
     */
    val handlers = DivaHandlers(DivaFacade.imprecise)
    // </editor-fold desc="Configuration">

    fun isMulticam(): Boolean {
        // Multicam is decided by the runtime subtype, not by a configuration flag.
        return this is DivaEngineMulticam
    }

    /**
     * There is a single listener slot, so setting a new one replaces the previous one.
     */
    var pipelineDoneListener: PipelineDone? = null

    interface PipelineDone {
        fun invoke()
    }

    /**
     * Read this only after the first video switch has set it, otherwise it throws.
     */
    lateinit var videoSwitchTypeLast: VideoSwitchType
    lateinit var errors: Errors
    var exitAction = false

    /**
     * This is also lateinit. mediaplayerStart may assign it, but only in the highlight case.
     */
    lateinit var deepLinkType: DeepLinkType
    var deepLink: String? = null

    fun mediaplayerStart(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel, drmData: DRMData) {
        Logger.debug("Starting media player")
        // Without setting data the start is dropped silently: nothing is posted and no error is
        // raised.
        val settingData = settingsService.getSettingData() ?: return

        // Only the first video in highlight mode (no previous video) forces absolute deep linking.
        // The type is set before the task is posted, so the task can see the change.
        if (highlightsService.isHighlightMode() && oldVideoData == null) {
            deepLinkType = DeepLinkType.ABSOLUTE
        }
        // The start is queued on the main handler rather than run inline, so the player starts
        // after this method returns. The task keeps a reference to this engine.
        handlers.main.post(MediaplayerStartTask(this, newVideoData, oldVideoData,drmData,settingData))
    }

    /**
     * Does nothing when no listener is registered.
     */
    fun pipelineDone() {
        pipelineDoneListener?.invoke()
    }
}
