/*
 * Wraps the IMA SDK's dynamic ad insertion for live streams. run either hands the video model
 * straight to its callback or builds a display container and loader and requests a live stream for
 * the resolved asset key. When the loader delivers a stream manager, ad event and error listeners
 * are attached and the stream id is published to the resolver. The player's url event then gives
 * the callback a copy of the model carrying the new uri. Ad break events toggle adActive and feed
 * the analytics service, and cancel detaches all listeners; run calls it before every new request.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.view.ViewGroup

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DaiType
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

import java.util.HashMap

import kotlin.properties.Delegates

class DAIService(val context: Context, val resolver: StringResolverService, val analyticService: AnalyticService, val daiImaAdTagParameters: Map<String, String>) : DivaService {
    internal var manager: StreamManager? = null
    private var loader: AdsLoader? = null
    private var adErrorListener: AdErrorEvent.AdErrorListener? = null
    val imadaiWorkaround = IMADAIWorkaround()
    override var disposables: List<Disposable> = listOf(imadaiWorkaround)
    var containerView: ViewGroup? = null
    val adActiveChange = Event<Boolean>()
    var adActive by Delegates.obsEvent(false, adActiveChange)
    /**
     * Stores an empty or missing stream id as null under "dai.streamID", so the resolver never
     * receives a blank id; cancel removes the param again.
     */
    private val adsLoaderListener = AdsLoader.AdsLoadedListener { event ->
        event?.streamManager?.let { streamManager ->
            manager = streamManager
            manager?.addAdEventListener(adEventListener)
            // This is the listener built in the latest run, so stream errors reach the same
            // callback as loader errors.
            manager?.addAdErrorListener(adErrorListener)
            val streamId = manager?.streamId
            val resolvedStreamId = if (streamId != null && streamId.isNotEmpty()) streamId else null
            resolver.addParam("dai.streamID", resolvedStreamId)
            Logger.debug("Stream created with id: " + resolvedStreamId)
        }
    }
    private val adEventListener = AdEvent.AdEventListener { event ->
        event?.let {
            Logger.debug(event.type)
            when (event.type) {
                AdEvent.AdEventType.AD_BREAK_STARTED -> {
                    analyticService.trackAdStart(collectData())
                    adActive = true
                    manager?.currentAd?.let {
                        // Seeds the workaround with the playback time at break start; later times
                        // arrive through videoProgress.
                        imadaiWorkaround.start(videoProgress.currentTime.toDouble(), it)
                    }
                }
                AdEvent.AdEventType.STARTED -> {
                    analyticService.trackAdSingleStart(collectSingleData(event.ad), collectData())
                }
                AdEvent.AdEventType.COMPLETED -> {
                    analyticService.trackAdSingleStop(collectSingleData(event.ad), collectData())
                }
                // A skip is reported as a skip followed by a stop, so each single start still gets
                // exactly one stop.
                AdEvent.AdEventType.SKIPPED -> {
                    analyticService.trackAdSingleSkip(collectSingleData(event.ad), collectData())
                    analyticService.trackAdSingleStop(collectSingleData(event.ad), collectData())
                }
                AdEvent.AdEventType.CLICKED -> {
                    analyticService.trackAdSingleClick(collectSingleData(event.ad), collectData())
                }
                AdEvent.AdEventType.AD_BREAK_ENDED -> {
                    analyticService.trackAdStop(collectData())
                    adActive = false
                }
                else -> {
                }
            }
        }
    }
    /**
     * Every progress update is forwarded to both the stream player and the workaround; until the
     * first update the value is VIDEO_TIME_NOT_READY.
     */
    var videoProgress: VideoProgressUpdate by Delegates.observable(VideoProgressUpdate.VIDEO_TIME_NOT_READY) { property, old, new ->
        videoStreamPlayer.videoProgress = new
        imadaiWorkaround.receivePlayerTime(new.currentTime.toDouble())
    }
    val mSdkFactory = ImaSdkFactory.getInstance()
    val videoStreamPlayer = DAIPlayer()
    /**
     * Reports only real changes during an active break with a manager present; setting true twice
     * gives one pause, and pausing outside a break reports nothing.
     */
    var mediaPlayerStatePaused: Boolean by Delegates.observable(false) { property, old, new ->
        if (old != new && adActive) {
            manager?.let { manager ->
                if (new) {
                    Logger.debug("Ad single pause")
                    analyticService.trackAdSinglePause(collectSingleData(manager.currentAd), collectData())
                } else {
                    Logger.debug("Ad single resume")
                    analyticService.trackAdSingleResume(collectSingleData(manager.currentAd), collectData())
                }
            }
        }
    }

    /**
     * With a null ad the map still holds both keys: duration 0 and an empty title.
     */
    internal fun collectSingleData(ad: Ad?): HashMap<String, Any> {
        val returnMap: HashMap<String, Any> = hashMapOf()
        returnMap["ad_duration"] = ad?.duration ?: 0
        returnMap["ad_title"] = if (ad == null) "" else ad.title
        return returnMap
    }

    /**
     * Can be called repeatedly; a manual stop is reported only while a break is active, so a
     * second call reports nothing.
     */
    fun cancel() {
        if (adActive) {
            analyticService.trackAdManualStop(collectData())
        }
        adActive = false
        loader?.removeAdsLoadedListener(adsLoaderListener)
        loader?.removeAdErrorListener(adErrorListener)
        manager?.removeAdEventListener(adEventListener)
        manager?.removeAdErrorListener(adErrorListener)
        videoStreamPlayer.urlEvent.unsubscribe(this)
        resolver.removeParam("dai.streamID")
        adErrorListener = null
    }

    fun collectData(): HashMap<String, Any> {
        val returnMap: HashMap<String, Any> = hashMapOf()
        // Every event is tagged as a mid-roll, whatever the break.
        returnMap["ad_type"] = "mid"
        return returnMap
    }

    /**
     * cancel runs first so the manual stop is tracked before the services it uses are torn down.
     */
    override fun dispose() {
        cancel()
        imadaiWorkaround.dispose()
        containerView = null
        adActiveChange.dispose()
        videoStreamPlayer.dispose()
        super<DivaService>.dispose()
    }

    fun run(old: VideoDataModel?, new: VideoDataModel, cb: (AdError?, VideoDataModel?, VideoDataModel) -> Unit) {
        when (new.preferredVideoSource.dai) {
            is DaiType.GoogleLive -> {
                Logger.debug("Performing DAI")
                val adDisplayContainer: StreamDisplayContainer = mSdkFactory.createStreamDisplayContainer()
                adDisplayContainer.setVideoStreamPlayer(videoStreamPlayer)
                adDisplayContainer.setAdContainer(containerView)
                // Detaches the previous request's listeners before a new loader replaces it; this
                // also clears adErrorListener, which is rebuilt just below.
                cancel()
                loader = mSdkFactory.createAdsLoader(this.context)
                loader?.addAdsLoadedListener(adsLoaderListener)
                // On error the request is cancelled and the callback gets the unchanged new model
                // along with the error.
                adErrorListener = AdErrorEvent.AdErrorListener { error ->
                    analyticService.trackAdSingleFail(collectData(), collectSingleData(manager?.currentAd))
                    cancel()
                    Logger.debug("DAI " + error)
                    cb(error?.error, old, new)
                }
                loader?.addAdErrorListener(adErrorListener)
                // Unsubscribing first keeps a single url subscription per service; the handler
                // also unsubscribes after the first url, so the callback fires once per run.
                videoStreamPlayer.urlEvent.unsubscribe(this)
                // Each run appends its subscription to disposables, so the base dispose releases
                // them all.
                disposables = disposables + videoStreamPlayer.urlEvent.subscribe(this) { url ->
                    videoStreamPlayer.urlEvent.unsubscribe(this)
                    cb(null, old, new.copy(preferredVideoSource = new.preferredVideoSource.copy(uri = url)))
                }
                val assetKey = (new.preferredVideoSource.dai as DaiType.GoogleLive).assetKey
                val resolved = resolver.resolve(assetKey)
                val request = mSdkFactory.createLiveStreamRequest(resolved, null, adDisplayContainer)
                // Extra ad tag parameters passed at construction go with every stream request.
                request.adTagParameters = daiImaAdTagParameters
                loader?.requestStream(request)
            }
            else -> {
                Logger.debug("Skipping DAI")
                cb(null, old, new)
            }
        }
    }

}
