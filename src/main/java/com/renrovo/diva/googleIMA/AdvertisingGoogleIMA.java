package com.renrovo.diva.googleIMA;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.renrovo.advertising.IPlayerMuter;
import com.renrovo.advertising.IVideoAdvertising;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the ads of a roll through the IMA SDK on a VideoPlayer laid over the activity: each
 * attribute is a VAST ad tag URL, requested and played in order. Diva is muted and hidden while an
 * ad plays; when the last tag is played or fails, Diva is shown again and the roll is complete.
 * A preload requests the first tag and keeps its ads for the start, which plays them. Each preload
 * and start call waits for the roll's end (the advertising manager holds a thread for each), so the
 * completion answers every call made for the roll; a preload is not answered while its ads wait, or
 * the manager would preload the same mid-roll again at each tick before its time.
 */
public class AdvertisingGoogleIMA implements IVideoAdvertising, AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {
    @IInjector.Inject private Context context;
    @IInjector.Inject private IProductLogger logger;

    private String type;
    private IPlayerMuter muter;
    private OnVideoAdvertisingComplete onComplete;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private VideoPlayer videoPlayer;
    private final List<String> pendingTags = new ArrayList<>();
    private boolean preloading;
    private boolean startRequested;
    private int calls;

    @Override
    public void init(String type, IPlayerMuter muter, OnVideoAdvertisingComplete onComplete) {
        init(type, muter, onComplete, null);
    }

    @Override
    public void init(String type, IPlayerMuter muter, OnVideoAdvertisingComplete onComplete, OnVastPreloaded onPreloaded) {
        this.type = type;
        this.muter = muter;
        this.onComplete = onComplete;
        if (adsLoader == null) {
            adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context);
            adsLoader.addAdsLoadedListener(this);
            adsLoader.addAdErrorListener(this);
        }
    }

    @Override
    public void preloadWithParameters(String type, String contextId, String name, String language, List<String> attributes) {
        preloading = true;
        startRequested = false;
        calls++;
        queue(attributes);
        requestNext();
    }

    @Override
    public void startWithParameters(String type, String contextId, String name, String language, List<String> attributes) {
        startRequested = true;
        calls++;
        if (preloading) {
            // The preloaded ads start once they are loaded, or at once if they already are.
            if (adsManager != null)
                adsManager.start();
            return;
        }
        queue(attributes);
        requestNext();
    }

    private void queue(List<String> attributes) {
        pendingTags.clear();
        if (attributes != null)
            for (String tag : attributes)
                if (tag != null && !tag.equals(""))
                    pendingTags.add(tag);
    }

    private void requestNext() {
        if (pendingTags.isEmpty()) {
            complete();
            return;
        }
        String tag = pendingTags.remove(0);
        logger.deliverLog(LoggingLevel.DEBUG, type + " ad request: " + tag, "info", "advertising");
        if (videoPlayer == null)
            videoPlayer = new VideoPlayer(context, muter);
        AdDisplayContainer container = ImaSdkFactory.getInstance().createAdDisplayContainer();
        container.setPlayer(videoPlayer);
        container.setAdContainer(videoPlayer.getUiContainer());
        AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        request.setAdTagUrl(tag);
        request.setAdDisplayContainer(container);
        request.setContentProgressProvider(videoPlayer.getContentProgressProvider());
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        adsManager = event.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        adsManager.init();
        if (preloading && !startRequested)
            return;
        adsManager.start();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        switch (adEvent.getType()) {
            case CONTENT_PAUSE_REQUESTED:
                // The ad player covers the video only from here, not while preloaded ads wait.
                if (videoPlayer.getParent() == null && context instanceof Activity)
                    ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(videoPlayer);
                muter.setDivaVisibleAndAudible(false);
                break;
            case ALL_ADS_COMPLETED:
                releaseManager();
                requestNext();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        logger.deliverLog(LoggingLevel.DETAILED, type + " ad error: " + adErrorEvent.getError().getMessage(), "warning", "advertising");
        releaseManager();
        if (preloading && !startRequested && pendingTags.isEmpty()) {
            // Nothing to preload: the start requests the tags again and completes.
            preloading = false;
            return;
        }
        requestNext();
    }

    private void releaseManager() {
        if (adsManager != null) {
            adsManager.removeAdErrorListener(this);
            adsManager.removeAdEventListener(this);
            adsManager.destroy();
            adsManager = null;
        }
    }

    private void complete() {
        preloading = false;
        startRequested = false;
        if (videoPlayer != null && videoPlayer.getParent() instanceof ViewGroup)
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        videoPlayer = null;
        if (muter != null)
            muter.setDivaVisibleAndAudible(true);
        for (; calls > 0; calls--)
            if (onComplete != null)
                onComplete.onAdvertisingComplete();
    }
}
