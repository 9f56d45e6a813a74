package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.events.AllocationTracker
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChromecastPlayer
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.GoogleAnalyticsService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.ModalVideoService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ConvivaAnalyticsService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerTrimGovernor
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

open class DivaEngine : DisposableBase() {
    fun divaClose(){
        // The ad service is stopped and disposed here only while an ad is playing. disposeServices
        // disposes it again in every case.
        if (advService.isAdPhase) {
            advService.stop()
            advService.dispose()
        }
        videoComponentClose()
        handlers.dispose()
        disposeServices()
        // The GC request and allocation report are skipped for multicam engines and for embedded
        // multi-video players.
        if (this !is DivaEngineMulticam)
            if (uiService.playerSize != PlayerSizes.EMBEDDED_MULTIVIDEO) {
                // Any exception from the GC request or the report is printed and swallowed, so
                // closing never fails at this step.
                try {
                    System.gc()
                    AllocationTracker.report()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
    }

    protected open fun disposeServices(){
        // Pending HTTP requests are cancelled for every player size except MODALVIDEO.
        if(uiService.playerSize != PlayerSizes.MODALVIDEO) {
            Http.cancelAllRequest()
        }
        // Listeners are removed from each service before the service is disposed, so no event
        // reaches this engine during teardown.
        getMultitrackAudioService().getPreferredTrackNameChange().unsubscribe(this)
        getCcTrackSelectionService().getCcTrackSelectedChange().unsubscribe(this)
        entitlementService.getHeartBeatErrorChange().unsubscribe(this)
        getRetryService().getRetryEvent().unsubscribe(this)
        mediaPlayerService.safeToDraw().unsubscribe(this)
        uiService.getVrModeChanged().unsubscribe(this)
        customOverlayService.dispose()
        activityService.getOnBackPressed().unsubscribe(this)
        activityService.dispose()
        analyticService.dispose()
        stringResolverService.dispose()
        getSettingsService().dispose()
        advService.dispose()
        videoDataService.dispose()
        akamaiMediaAnalyticsService.dispose()
        akamaiMediaAnalyticsService.dispose()
        mediaPlayerService.videoDurationUpdated().unsubscribe(this)
        mediaPlayerService.getMaxTimeReachChange().unsubscribe(this)
        mediaPlayerService.videoTimeUpdated().unsubscribe(this)
        mediaPlayerService.dispose()
        mediaPlayerTrimGovernorService.dispose()
        mediaPlayerAnalyticsService.dispose()
        getVocabularyService().dispose()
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
        getMultitrackAudioService().dispose()
        getCcTrackSelectionService().dispose()
        getPreferencesService().dispose()
        getCustomActionsService().dispose()
        getChaptersService().dispose()
        getAlertsService().dispose()
        analyticService.dispose()
        getPitchService().dispose()
        getDaiService().dispose()
        getHighlightsService().dispose()
        getMelmeTixService().dispose()
        getRecommendationService().dispose()
        getRetryService().dispose()
        errorService.dispose()
        getTelevisionService().dispose()
        getECommerceService().dispose()
        // The base dispose runs last, after every service has been released.
        super.dispose()
    }

    lateinit var activityService: ActivityService
    lateinit var advService: ADVService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var analyticService: AnalyticService
    lateinit var chromecastService: ChromecastService
    lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    lateinit var customOverlayService: CustomOverlayService
    lateinit var entitlementService: EntitlementService
    lateinit var errorService: ErrorService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var mediaPlayerTrimGovernorService: MediaPlayerTrimGovernor
    lateinit var menuService: MenuService
    lateinit var multicamService: MulticamService
    lateinit var multistreamService: MultistreamService
    lateinit var pushService: PushService
    lateinit var socialService: SocialSharingService
    lateinit var stringResolverService: StringResolverService
    lateinit var tokenizationService: TokenizationService
    lateinit var uiService: UIService
    lateinit var videoDataService: VideoDataService

    private val handlers = DivaHandlers()
    private var deepLink: String? = null
    private var deepLinkType: DeepLinkType? = null
    private var exitAction = false
    private lateinit var modalVideoService: ModalVideoService

    fun backgroundPause(fullScreenModeIsSwitching: Boolean) {
        // Once exitAction is set, pausing is ignored entirely.
        if (exitAction) return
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
            getRetryService().reset()
            getAlertsService().stop()
            getMelmeTixService().setInput(getMelmeTixService().input.copy(stopOnBackground = true))
        }
    }

    fun backgroundResume(fullScreenModeIsSwitching: Boolean) {
        // This is true for any DivaEngineMulticam, regardless of fullscreen state.
        val isMulticamFullscreen = this is DivaEngineMulticam
        advService.foreground()

        if (mediaPlayerService.currentPlayer is ChromecastPlayer && !fullScreenModeIsSwitching) analyticService.trackChromecastForeground()

        akamaiMediaAnalyticsService.resumeFromBackground()

        if(!fullScreenModeIsSwitching){
            convivaAnalyticsService.foreground(advService.isAdPhase)
        }

        pushService.backgroundResume()
        multistreamService.resume()
        chromecastService.foreground()
        // The heartbeat resumes only when it is enabled and the player reports no error.
        if (entitlementService.getHeartBeatEnabled()) {
            if (mediaPlayerService.getError() == null) {
                entitlementService.heartBeatResume()
            }
        }
        // During an ad the player is not resumed. Instead, any pending seek-to-live and resume
        // state are cleared.
        if (!advService.isAdPhase) {
            mediaPlayerService.resumedFromBackground(fullScreenModeIsSwitching, multicamService.getMulticamMode(), modalVideoService.modalVideoMode)
        }
        else {
            // Both values are reset to null, so a later resume starts from a clean state.
            mediaPlayerService.setSeekToLiveOnResume(null)
            mediaPlayerService.setStateToResume(null)
        }
        // Alerts and MelmeTix restart only on a real return to the foreground, outside ad phase.
        // They also stay stopped for any DivaEngineMulticam instance, because isMulticamFullscreen
        // is a type check, not a screen-mode check.
        if (!fullScreenModeIsSwitching && !isMulticamFullscreen && !advService.isAdPhase) {
            getAlertsService().start()
            getMelmeTixService().setInput(getMelmeTixService().input.copy(stopOnBackground = false))
        }
    }

    /**
     * Sets an absolute deep link to the alert's seek time, formatted as a UTC timestamp.
     * The link is cleared when the seek time is negative.
     */
    fun deepLinkToAlert(alert: PlayByPlayBodyAlert){
        // SimpleDateFormat is not thread-safe, so a new instance is built on each call. The 'Z' is
        // a literal character, which is only correct because the zone is forced to GMT on the next
        // line.
        val sdf =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")

        if (alert.seekTime >= 0)
            // seekTime is read as epoch milliseconds. For example, 0 gives "1970-01-01T00:00:00Z"
            // and 90000 gives "1970-01-01T00:01:30Z".
            deepLink = sdf.format(Date(alert.seekTime))
        else deepLink = null
        // The type is set to ABSOLUTE even when the link was cleared.
        deepLinkType = DeepLinkType.ABSOLUTE
    }
}
