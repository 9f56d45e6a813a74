package com.renrovo.divaandroidlib

import android.view.View
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.ModalVideoService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DisposableBase

open class DivaEngine : DisposableBase() {
    private lateinit var configuration: DivaConfiguration

    // services
    lateinit var videoDataService: VideoDataService
    lateinit var multistreamService: MultistreamService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics

    private lateinit var modalVideoService: ModalVideoService
    lateinit var activityService: ActivityService
    lateinit var errorService: ErrorService
    lateinit var entitlementService: EntitlementService
    lateinit var uiService: UIService
    lateinit var advService: ADVService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var stringResolverService: StringResolverService
    lateinit var tokenizationService: TokenizationService
    lateinit var pushService: PushService

    private var videoSwitchTypeLast: VideoSwitchType? = null
    private var errorDisplayed = false

    fun videoComponentClose() {
        Logger.debug(".")

        akamaiMediaAnalyticsService.close()
        this.getConvivaAnalyticsService().sessionStop()
        this.getMuxService().endSession()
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
        this.getDaiService().cancel()
        this.getECommerceService().setVideoId("")
        this.getECommerceService().dismiss()
        this.getMelmeTixService().input = this.getMelmeTixService().input.copy(videoId = "")
        // Playback info and the close event are tracked with the collected data before the
        // analytics reset at the end clears it.
        mediaPlayerAnalyticsService.trackVideoPlaybackInfoEvent()
        mediaPlayerAnalyticsService.trackVideoCloseAndDisable(mediaPlayerAnalyticsService.collectData())
        mediaPlayerAnalyticsService.playbackInfoEventStop()
        exitVRModeIfNeeded()

        // While casting, the local player is neither stopped nor reset, so the remote session
        // keeps playing.
        if (!mediaPlayerService.chromecastMode) {
            mediaPlayerService.stop()
            mediaPlayerService.reset()
        }

        tokenizationService.cancel()
        entitlementService.cancel()
        vocabularyService.dataLoaded().unsubscribe(this)
        vocabularyService.dataError().unsubscribe(this)
        settingsService.settingsLoaded().unsubscribe(this)
        videoDataService.videoDataChange.unsubscribe(this)
        videoDataService.videoDataErroChange.unsubscribe(this)
        activityService.onPause.unsubscribe(this)
        activityService.onResume.unsubscribe(this)
        advService.prerollComplete.unsubscribe(this)
        // Handlers are removed above before being added here, so repeated closes never stack
        // duplicates; only the background pause/resume handlers stay attached.
        activityService.onPause.subscribe(this) { backgroundPause(it) }
        activityService.onResume.subscribe(this) { backgroundResume(it) }

        if (activityService.playerWrapper?.timelineLayer?.onScreen() == true) {
            activityService.playerWrapper?.timelineLayer?.trackClose()
        }

        if (activityService.playerWrapper?.controlsLayer?.wizardView?.visibility == View.VISIBLE) {
            activityService.playerWrapper?.controlsLayer?.wizardView?.trackCloseEvent()
        }

        mediaPlayerAnalyticsService.reset()
    }

    /**
     * Throws UninitializedPropertyAccessException if configuration has not been assigned yet.
     */
    fun videoComponentOpen() {
        videoComponentOpen(configuration.settingsUrl, configuration.videoId, configuration.entitlementUser,
                           configuration.sharedKey)
    }

    fun videoSwitch(type: VideoSwitchType) {
        uiService.videoSwitch = true
        uiService.hdrEnabled = true
        this.getECommerceService().resetBlackList()
        advService.stop()
        videoSwitchTypeLast = type

        // Case-insensitive. The ads are stopped and the switch type is recorded even when the same
        // video is requested again.
        if (uiService.currentVideoId.equals(type.videoId, true)) {
            Logger.debug("skipping video switch for videoId ${type.videoId}")
            return
        }

        activityService.playerWrapper?.recommendationLayer?.hide()

        val pbpBack: PlayByPlay? = when (type) {
            is VideoSwitchType.Alert -> {
                deepLinkToAlert(type.alert)
                // LIVE_SYNC streams get -1 instead of a position, so going back does not seek to a
                // fixed time.
                val pbpBackSeekTo = if (mediaPlayerService.streamingType == StreamingType.LIVE_SYNC) -1L else mediaPlayerService.currentTimeAbsolute().time
                // If the current video has no title or id, the whole switch returns here, after
                // the alert deep link has run.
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
        alertsService.setAlertBack(pbpBack)
        alertsService.currentPbpInvalidate()
        uiService.zoomMode.active = false
        recommendationService.stop()

        // The deep link must read the player time before videoComponentClose stops and resets the
        // player.
        if (type.performDeeplink) {
            deepLinkToCurrentMediaPlayerTime()
        }

        videoComponentClose()
        mediaPlayerService.stop()

        Logger.debug("opening video ${type.videoId}")

        stringResolverService.addParam("v.id", type.videoId)

        // Set after videoComponentClose, which clears currentVideoId.
        uiService.currentVideoId = type.videoId

        // Resets the max reached time and the pushed video time to zero so nothing carries over
        // from the previous video.
        mediaPlayerService.setMaxTimeReach(0, true)
        pushService.receiveVideoTime(0, 0, 0)

        // Pushes an empty model so push consumers start the ad phase with no video data.
        if (type.performAdPhase) {
            pushService.receiveVideoData(null, VideoDataModel())
        }

        videodataLoad()
    }

    fun videoSwitchRecommendation(videoid: String) {
        // Recommendations are stopped and their data cleared before the switch, which only hides
        // the layer.
        recommendationService.stop()
        recommendationService.cleanData()
        activityService.playerWrapper?.recommendationLayer?.hide()
        videoSwitch(VideoSwitchType.VideoList(videoid))
    }

}
