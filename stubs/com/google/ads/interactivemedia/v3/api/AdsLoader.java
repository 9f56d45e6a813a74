// Stand-in for the Google IMA SDK 3.11 (an ad service, not rebuilt): an ad request reads its tag's
// VAST or VMAP document and plays its ads as timers (StandInAdsManager); a tag without ads, and a
// DAI stream request, answer with an error on the main looper, so the player goes on with its content.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Serves the ads of an ad tag's document (StandInAdsManager); no DAI stream: a stream request answers with an error. */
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

    /** Reads the tag's VAST or VMAP document; with no ad in it, answers with a VAST_EMPTY_RESPONSE error. */
    public void requestAds(final AdsRequest request) {
        new Thread(() -> {
            List<List<StandInAdsManager.StandInAd>> breaks = new ArrayList<>();
            try (InputStream in = new URL(request.getAdTagUrl()).openStream()) {
                breaks = StandInAdsManager.read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
            } catch (Exception e) {
                // no document: no ads
            }
            final List<List<StandInAdsManager.StandInAd>> found = breaks;
            handler.post(() -> {
                if (found.isEmpty()) {
                    AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD,
                            AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No ads for " + request.getAdTagUrl()));
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                        listener.onAdError(event);
                    }
                    return;
                }
                final AdsManager manager = new StandInAdsManager(found, request.getContentProgressProvider());
                AdsManagerLoadedEvent loaded = new AdsManagerLoadedEvent() {
                    public AdsManager getAdsManager() { return manager; }
                    public StreamManager getStreamManager() { return null; }
                };
                for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                    listener.onAdsManagerLoaded(loaded);
                }
            });
        }).start();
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
