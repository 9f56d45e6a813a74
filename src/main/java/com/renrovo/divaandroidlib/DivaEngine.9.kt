package com.renrovo.divaandroidlib

import com.conviva.a.n
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.ECommerceService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.MelmeTixService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ConvivaAnalyticsService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.receiveVideoData
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import java.util.Date

open class DivaEngine : DisposableBase() {
//region public fields
    lateinit var activityService: ActivityService
    lateinit var advService: ADVService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var convivaAnalyticsService: ConvivaAnalyticsService
    lateinit var eCommerceService: ECommerceService
    lateinit var entitlementService: EntitlementService
    lateinit var melmeTixService: MelmeTixService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var menuService: MenuService
    lateinit var multicamService: MulticamService
    lateinit var multistreamService: MultistreamService
    lateinit var pushService: PushService
    lateinit var stringResolverService: StringResolverService
    lateinit var uiService: UIService
    lateinit var videoDataService: VideoDataService

    //endregion public fields

    //region private properties
    private lateinit var videoSwitchTypeLast: VideoSwitchType
    //endregion private properties

    //region init to listen to Video data changes
    protected fun videodataLoadedFirst(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel) {

        // Nothing happens until settings are loaded.
        settingsService.settingData?.let { settings ->
            Logger.debug("first Video data loaded")

            // Both first-load listeners are dropped and later changes go straight to
            // videodataLoaded, so this first-load path runs only once per subscription.
            videoDataService.videoDataChange.unsubscribe(this)
            videoDataService.videoDataErroChange.unsubscribe(this)

            videoDataService.videoDataChange.subscribe(this) { pair -> videodataLoaded(pair.first, pair.second) }

            stringResolverService.loadParamsFromVideoData(newVideoData)

            convivaAnalyticsService.sessionStart(newVideoData)

            muxService.startSession(newVideoData)

            eCommerceService.setVideoId(newVideoData.videoId ?: "")
            mediaPlayerService.receiveVideodata(oldVideoData, newVideoData, true)
            triminApply(mediaPlayerService, newVideoData)

            // Ads run only when an ad template path is configured and the last switch type allows
            // an ad phase. videoSwitchTypeLast must be set before this point.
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

                if (!isMulticam())
                    convivaAnalyticsService.adStart(n.b_2.PREROLL)
                Logger.debug("adv start")
                // Polling stays paused while the preroll plays, so new video data cannot be
                // applied mid-ad.
                videoDataService.canPoll(false)

                // The handler unsubscribes itself, so a later prerollComplete trigger does not
                // load the video data a second time. Polling resumes here only outside multicam.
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

                // Start only after the completion handler is subscribed, so a completion fired
                // during start is not missed.
                advService.start()
            }
        }
    }

    protected fun videodataLoaded(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel, first: Boolean = false) {

        // Nothing happens until settings are loaded.
        settingsService.settingData?.let { settings ->
            Logger.debug("Video data loaded")

            // A pending heartbeat error blocks all further video data processing.
            if (entitlementService.heartBeatError != null) return

            if (newVideoData.needToRestartVideo(oldVideoData))
                retryService.reset()

            // A full reload happens when the video needs restarting or on the first load.
            val preloadOptions = newVideoData.needToRestartVideo(oldVideoData) or first
            // The id match ignores case, and it also holds when both ids are null.
            val isSameVideo = newVideoData.videoId.equals(oldVideoData?.videoId, true)

            // The position is kept only for a reload of the same video on a player that is
            // running, not live-synced and not in error.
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
            entitlementService.setVideoData(newVideoData)
            alertsService.receiveVideoData(newVideoData)
            menuService.receiveVideoData(oldVideoData, newVideoData)
            multicamService.receiveVideoData(oldVideoData, newVideoData)
            eCommerceService.setVideoId(newVideoData.videoId ?: "")
            melmeTixService.input = melmeTixService.input.copy(
                    programId = stringResolverService.resolve(newVideoData.melmetixProgramId),
                    assetState = newVideoData.assetState)

            if (newVideoData.is360()) uiService.zoomMode.setActive(false)
            if (activityService.isForeground() && uiService.vrMode && !newVideoData.is360()) uiService.vrMode = false


            // An unparsable time code falls back to the epoch.
            mediaPlayerService.setTimeCodeIn(TimeAbsolute.parse(newVideoData.getTimeCodeInWithOffset(), null) ?: Date(0))
            pushService.receiveVideoData(oldVideoData, newVideoData)
            multitrackAudioService.receiveVideoData(oldVideoData, newVideoData)
            ccTrackSelectionService.receiveVideoData(oldVideoData, newVideoData)
            chaptersService.receiveVideoData(oldVideoData, newVideoData)
            recommendationService.receiveVideoData(newVideoData)

            triminApply(mediaPlayerService, newVideoData)

            // With no previous data, any streaming type counts as a change.
            val streamTypeChanged = oldVideoData?.streamingType != newVideoData.streamingType
            when {
                streamTypeChanged && newVideoData.streamingType == StreamingType.ON_DEMAND -> {
                    mediaPlayerService.streamingType = StreamingType.ON_DEMAND
                    // On the first load, the position set by the player (for example by a deep
                    // link) is kept rather than reset to 0.
                    if (!first) mediaPlayerService.seekTo(0)
                }

                streamTypeChanged && newVideoData.streamingType == StreamingType.LIVE_SYNC -> mediaPlayerService.goToLive()
            }



            akamaiMediaAnalyticsService.updateData(newVideoData)
            convivaAnalyticsService.updateMetadata(newVideoData, stringResolverService.resolve(newVideoData.preferredVideoSource.uri))
            muxService.updateMetadata(newVideoData)

            // An empty path is passed when no entitlement check is configured.
            val processingUri = settings.entitlementCheck?.processingUrlCallPath ?: ""

            // Entitlement is requested after the DAI step, only on a full reload and only when not
            // already granted.
            if (preloadOptions)
                daiService.run(oldVideoData, newVideoData) {
                    if (!entitlementService.hasEntitlement) entitlementService.getEntitlement(processingUri) { entitlement, error ->
                        if (error != null && entitlement != null)
                            Logger.error("error: $error")
                    }
                }

        }
    }
    //endregion init to listen to Video data changes
}
