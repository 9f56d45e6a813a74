package com.renrovo.divaandroidlib

import android.support.v4.app.FragmentActivity
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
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
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers

/**
 * The lateinit services must be assigned before use. Reading one first throws
 * UninitializedPropertyAccessException.
 */
open class DivaEngine(configuration: DivaConfiguration) : DisposableBase() {

    lateinit var activityService: ActivityService
    lateinit var advService: ADVService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    open lateinit var alertsService: AlertsService
    lateinit var analyticOverlayService: AnalyticOverlayService
    lateinit var analyticService: AnalyticService
    open lateinit var ccTrackSelectionService: CCTrackSelectionService
    open lateinit var chaptersService: ChaptersService
    lateinit var chromecastService: ChromecastService
    open lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    open lateinit var customActionsService: CustomActionsService
    lateinit var customOverlayService: CustomOverlayService
    open lateinit var daiService: DAIService
    open lateinit var eCommerceService: ECommerceService
    lateinit var entitlementService: EntitlementService
    lateinit var errorService: ErrorService
    var exitAction: Boolean = false
        private set
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    open lateinit var highlightsService: HighlightsService
    open lateinit var melmeTixService: MelmeTixService
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    lateinit var menuService: MenuService
    lateinit var multicamService: MulticamService
    lateinit var multistreamService: MultistreamService
    open lateinit var multitrackAudioService: MultitrackAudioService
    open lateinit var muxService: MuxService
    /**
     * Only code in this class can assign it. It stays null until then.
     */
    var pipelineDoneListener: PipelineDone? = null
        private set
    open lateinit var pitchService: PitchService
    open lateinit var preferencesService : PreferencesService
    lateinit var pushService : PushService
    open lateinit var recommendationService: RecommendationService
    open lateinit var retryService: RetryService
    open lateinit var settingsService: SettingsService
    lateinit var socialService: SocialSharingService
    lateinit var stringResolverService: StringResolverService
    open lateinit var televisionService: TelevisionService
    lateinit var tokenizationService: TokenizationService
    lateinit var uiService: UIService
    lateinit var videoDataService: VideoDataService
    open lateinit var vocabularyService: VocabularyService
    /**
     * Starts as the constructor argument. Only this class and its subclasses can replace it.
     */
    var configuration: DivaConfiguration = configuration
        protected set
    val handlers = DivaHandlers()
    var modalVideoService: ModalVideoService?=null
        protected set
    var videoSwitchTypeLast: VideoSwitchType? = null
        protected set
    var errors: Errors? = null
        protected set
    var deepLinkType : DeepLinkType? = null
    var deepLink: String? = null
        protected set

    interface PipelineDone {
        fun invoke()
    }

    /**
     * Playback and video-data polling stop first, then the error goes to analytics and Conviva,
     * and only then is the message shown.
     */
    fun entitlementError(error: EntitlementService.Error) {
        mediaPlayerService.stop()
        videoDataService.canPoll(false)
        analyticService.trackErrorEntitlement(error.responseCode)
        convivaAnalyticsService.errorSend("EntitlementError ${error.responseCode}")
        // Actions 2 and 3 show an OK button whose callback reports the error to the listener. Any
        // other action shows the message with an empty button label and no callback, so
        // onEntitlementError is never called.
        when (error.action) {
            // These actions get an OK button that hands the error over to the listener
            2, 3 -> {
                errorService.error(vocabularyService.getTranslation("entitlementCode_${error.responseCode}"), vocabularyService.getTranslation("diva_error_button_ok")) {
                    // Runs only when the OK button is pressed. If no divaListener is configured,
                    // nothing is reported.
                    configuration.divaListener?.onEntitlementError(error.responseCode, error.actionParameters, videoDataService.videoData)
                }
            }
            else ->
            {
                val msg = vocabularyService.getTranslation("entitlementCode_${error.responseCode}")
                errorService.error(msg, "", null)
            }
        }

        // Runs for every action, after the error has been handed to errorService.
        exitVRModeIfNeeded()
    }

    fun exit() {
        // Set before the size check, so it is true even when the listener is not told. The shown
        // code never resets it.
        exitAction = true

        // An embedded multivideo player does not report onExit to the listener. exitAction is
        // still set above.
        val allowedSizes = listOf(PlayerSizes.EMBEDDED_MULTIVIDEO)
        if(!allowedSizes.contains(uiService.playerSize))
        {
            configuration.divaListener?.onExit()
        }
    }

    /**
     * If the activity or the Diva fragment is null, multicamMode stays true and nothing is closed,
     * so a later call can still close it.
     */
    fun exitMulticamModeIfNeeded() {
        if(multicamService.multicamMode) {
            val activity = activityService.activity
            val fragment = activityService.divaFragment
            if(activity != null && fragment != null) {
                multicamService.multicamMode = false
                // The flag is cleared before closing. The cast throws ClassCastException if the
                // activity is not a FragmentActivity.
                DivaEngineMulticam.close(this, activity as FragmentActivity, fragment)
            }

        }
    }
}
