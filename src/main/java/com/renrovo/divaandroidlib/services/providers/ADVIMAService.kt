/*
 * Wraps the IMA ads SDK to request a VAST tag, play the returned ad break inside a FrameLayout and
 * republish SDK callbacks as ADVIMAEvent values on event. load builds a fresh AdsLoader for each
 * request. onAdsManagerLoaded then adopts the AdsManager and registers this object for its
 * callbacks, so playback events arrive in onAdEvent. The started, adBreakReady and adCurrent
 * fields are set there and cleared by load, destroyAdsManager and CONTENT_RESUME_REQUESTED.
 * containerView must be set before load, because it is copied into the display container when the
 * request is built.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context
import android.widget.FrameLayout

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

import java.util.Locale

class ADVIMAService(val context: Context) : AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    val contentProgressProvider = ContentProgressProvider()
    val event = Event<ADVIMAEvent>()
    val onAdvEvent = Event<AdEventType>()

    var started: Boolean = false
    var adBreakReady: Boolean = false
    var adCurrent: Ad? = null
    var containerView: FrameLayout? = null
    var adPhaseType: AdPhase = AdPhase.preroll
    var skipMode = false
    var background = false

    private var mAdsLoader: AdsLoader? = null
    var mAdsManager: AdsManager? = null

    private val mImaSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
    private val mSdkFactory = ImaSdkFactory.getInstance()

    init {
        val locale = Locale.getDefault()
        mImaSettings.language = locale.language
        // With auto-play off, a break begins only through the explicit start() calls in onAdEvent,
        // and those check skipMode and background first.
        mImaSettings.setAutoPlayAdBreaks(false)
    }

    fun destroyAdsLoader() {
        removeListenerAdsLoader()
        // Listeners are removed before contentComplete, so nothing from the discarded loader
        // reaches this object afterwards.
        mAdsLoader?.contentComplete()
        mAdsLoader = null
    }

    fun destroyAdsManager() {
        mAdsManager?.removeAdErrorListener(this)
        mAdsManager?.removeAdEventListener(this)
        // Listeners come off first, then discardAdBreak drops any break that is loaded but not yet
        // played, before the manager is destroyed. The flags are reset so readers see no active
        // break.
        mAdsManager?.discardAdBreak()
        mAdsManager?.destroy()
        mAdsManager = null
        started = false
        adBreakReady = false
    }

    fun dispose() {
        containerView = null
        // Both Event objects end up disposed, so subscribers are released and this instance is
        // finished for good.
        onAdvEvent.dispose()
        destroyAdsLoader()
        destroyAdsManager()
        adCurrent = null
        event.dispose()
    }

    fun load(vastPath: String) {
        contentProgressProvider.reset()
        Logger.debug("requesting vast: $vastPath")

        started = false
        adBreakReady = false
        adCurrent = null
        val container = mSdkFactory.createAdDisplayContainer()
        // A null containerView here leaves the display container without a view to draw ads into.
        container.adContainer = containerView

        val request = mSdkFactory.createAdsRequest()
        request.adTagUrl = vastPath
        request.contentProgressProvider = contentProgressProvider
        request.adDisplayContainer = container

        // The old loader is only detached, not completed. Any existing mAdsManager is left in
        // place until destroyAdsManager or the next onAdsManagerLoaded replaces it.
        removeListenerAdsLoader()

        mAdsLoader = mSdkFactory.createAdsLoader(context, mImaSettings)
        mAdsLoader?.addAdErrorListener(this)
        mAdsLoader?.addAdsLoadedListener(this)
        mAdsLoader?.requestAds(request)
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Logger.error("Ad Error: ${adErrorEvent.error.message}")
        destroyAdsLoader()
        // The loader is dropped but the manager is kept, so the error carries the manager's
        // current ad, or null if no manager has loaded yet.
        event.trigger(ADVIMAEvent.Error(mAdsManager?.currentAd, adErrorEvent.error))
    }

    override fun onAdEvent(adEvent: AdEvent) {
        // Progress ticks are left out of the log because they repeat throughout playback.
        if (adEvent.type != AdEventType.AD_PROGRESS)
            Logger.debug("Event: ${adEvent.type} timeoffset: ${adEvent.ad?.adPodInfo?.timeOffset ?: "none"} bg:$background")

        // onAdvEvent receives every raw type, including ones the when below ignores, before the
        // mapped event fires.
        onAdvEvent.trigger(adEvent.type)
        // Handle the ad event.
        when (adEvent.type) {
            AdEventType.LOADED -> {
                // This is the first event sent for an ad - it is possible to determine whether the
                // ad is a video ad or an overlay.
                // Start ad when is loaded if there isn't a start request
                if (!skipMode && !background && adPhaseType == AdPhase.preroll)
                    // Only a preroll starts on LOADED. Other phases wait for AD_BREAK_READY.
                    mAdsManager?.start()
            }
            AdEventType.CONTENT_PAUSE_REQUESTED -> {
                started = true
                adCurrent = adEvent.ad
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video ad is played.
                event.trigger(ADVIMAEvent.Start(adCurrent))
            }
            AdEventType.AD_BREAK_READY -> {
                // Records that a break is waiting, even when skipMode or background holds back the
                // start.
                adBreakReady = true
                if (!skipMode && !background)
                    mAdsManager?.start()
            }
            AdEventType.STARTED -> {
                adCurrent = adEvent.ad
                event.trigger(ADVIMAEvent.SingleStart(adCurrent))
            }
            AdEventType.CLICKED -> {
                adCurrent = adEvent.ad
                event.trigger(ADVIMAEvent.SingleClick(adCurrent))
            }
            AdEventType.TAPPED -> {
                event.trigger(ADVIMAEvent.Tapped())
            }
            AdEventType.SKIPPABLE_STATE_CHANGED -> {
                event.trigger(ADVIMAEvent.SkipStateChanged(adCurrent))
            }
            AdEventType.SKIPPED -> {
                adCurrent = adEvent.ad
                mAdsManager?.pause()
                mAdsManager?.resume()
                event.trigger(ADVIMAEvent.SingleSkip(adCurrent))
            }
            AdEventType.COMPLETED -> {
                adCurrent = adEvent.ad
                // This is the last event sent for an ad - do any necessary cleanup for an
                // ad of this type.
                event.trigger(ADVIMAEvent.SingleComplete(adCurrent))
            }
            AdEventType.ALL_ADS_COMPLETED -> {
                event.trigger(ADVIMAEvent.AllAdsComplete())
            }
            AdEventType.CONTENT_RESUME_REQUESTED -> {
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is complete
                // and you should start playing your content.
                started = false
                // Clearing adBreakReady together with started means a later break must report
                // AD_BREAK_READY again.
                adBreakReady = false
                event.trigger(ADVIMAEvent.Complete(adCurrent))
            }
            else -> {
            }
        }
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        Logger.debug("ad manager loaded")
        // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
        // events for ad playback and errors.
        mAdsManager = adsManagerLoadedEvent.adsManager
        // Attach event and error event listeners.
        mAdsManager?.addAdErrorListener(this)
        mAdsManager?.addAdEventListener(this)
        // init runs after both listeners are attached, so callbacks raised during initialization
        // reach onAdEvent and onAdError.
        mAdsManager?.init()
    }

    fun removeListenerAdsLoader() {
        mAdsLoader?.removeAdsLoadedListener(this)
        mAdsLoader?.removeAdErrorListener(this)
    }

    /**
     * Returns true if playback resumed. Otherwise it pauses, discards the break and returns false,
     * and with no manager or no progress it always takes this path.
     */
    fun resume(): Boolean {
        Logger.debug("progress: ${mAdsManager?.adProgress}")
        // Resume only when the ad has no known duration or more than 0.7s left to play
        val show = mAdsManager?.adProgress?.let { adProgress ->
            when (adProgress.duration <= 0) {
                true -> true
                else -> adProgress.duration - adProgress.currentTime > 0.7
            }
        } ?: false

        // Example: duration 15s and currentTime 14.5s leave 0.5s, which is not over 0.7, so the
        // break is discarded. A duration of 0 resumes regardless of currentTime.
        when {
            show -> {
                mAdsManager?.resume()
                return true
            }
            else -> {
                mAdsManager?.pause()
                mAdsManager?.discardAdBreak()
                return false
            }
        }
    }
}
