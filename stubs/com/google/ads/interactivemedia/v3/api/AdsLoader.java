// Stand-in for the Google IMA SDK 3.11 (an ad service, not rebuilt): an ad request reads its tag's
// VAST or VMAP document; with the app's own ad player in the display container it plays the media
// files on that player one after the other (VastAdsManager), else it plays the ads as timers
// (StandInAdsManager); a DAI stream request
// serves a playlist from the machine the setting `ima.dai.streams` names (StandInStreamManager);
// a request without ads or stream answers with an error on the main looper, so the player goes on
// with its content.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import javax.xml.parsers.DocumentBuilderFactory;

/** Serves the ads of an ad tag's document (VastAdsManager, StandInAdsManager) and DAI streams (StandInStreamManager). */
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
        final VideoAdPlayer player = request.getAdDisplayContainer() == null ? null : request.getAdDisplayContainer().getPlayer();
        new Thread(() -> {
            if (player != null) {
                final List<String> mediaFiles = VastAdsManager.mediaFiles(request.getAdTagUrl());
                if (!mediaFiles.isEmpty()) {
                    final AdsManager manager = new VastAdsManager(player, mediaFiles);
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
            }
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

    /** Serves the stream of the request's asset key from the setting `ima.dai.streams`; without it, or without the stream, an error. */
    public void requestStream(final StreamRequest request) {
        final String streams = System.getProperty("ima.dai.streams");
        final String url = streams + "/" + request.getAssetKey() + ".m3u8";
        new Thread(() -> {
            String playlist = null;
            if (streams != null) {
                try (java.util.Scanner in = new java.util.Scanner(new URL(url).openStream(), "UTF-8")) {
                    playlist = in.useDelimiter("\\A").hasNext() ? in.next() : "";
                } catch (Exception e) {
                    // no stream
                }
            }
            final String found = playlist;
            handler.post(() -> {
                if (found == null) {
                    AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD,
                            AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No stream for " + request.getAssetKey()));
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                        listener.onAdError(event);
                    }
                    return;
                }
                final StandInStreamManager manager = new StandInStreamManager("standin-" + request.getAssetKey(),
                        StandInStreamManager.read(found), request.getStreamDisplayContainer().getVideoStreamPlayer());
                AdsManagerLoadedEvent loaded = new AdsManagerLoadedEvent() {
                    public AdsManager getAdsManager() { return null; }
                    public StreamManager getStreamManager() { return manager; }
                };
                for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                    listener.onAdsManagerLoaded(loaded);
                }
                request.getStreamDisplayContainer().getVideoStreamPlayer().loadUrl(url, new ArrayList<>());
                manager.watch();
            });
        }).start();
    }

    public void contentComplete() {
    }
}
