// Stand-in for the Google IMA SDK 3.11 (an ad service, not rebuilt): an ad request reads the VAST
// document of its tag; with media files in it, an ads manager plays them one after the other on
// the app's ad player (VastAdsManager); else the request answers with an error on the main
// looper, so the player goes on with its content. DAI streams are served never.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A tag without media files (or that can't be read) answers with VAST_EMPTY_RESPONSE on the main looper. */
public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void requestAds(AdsRequest request) {
        final List<String> mediaFiles = VastAdsManager.mediaFiles(request.getAdTagUrl());
        if (!mediaFiles.isEmpty()) {
            final AdsManager manager = new VastAdsManager(request.getAdDisplayContainer().getPlayer(), mediaFiles);
            handler.post(() -> {
                for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                    listener.onAdsManagerLoaded(new AdsManagerLoadedEvent() {
                        @Override public AdsManager getAdsManager() { return manager; }
                        @Override public StreamManager getStreamManager() { return null; }
                    });
                }
            });
            return;
        }
        final AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD,
                AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No ads for " + request.getAdTagUrl()));
        handler.post(() -> {
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(event);
            }
        });
    }

    public void requestStream(StreamRequest request) {
        final AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD,
                AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No stream for " + request.getAssetKey()));
        handler.post(() -> {
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(event);
            }
        });
    }

    public void contentComplete() {
    }
}
