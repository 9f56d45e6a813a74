// Stand-in for the Google IMA SDK 3.11 (an ad service, not rebuilt): the ads manager of an ad
// request whose VAST document names media files. Started, it asks the content to pause and plays
// each media file on the app's ad player; when the player tells that the last one ended (or
// failed), it asks the content to resume and tells that all ads are completed.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class VastAdsManager implements AdsManager, VideoAdPlayer.VideoAdPlayerCallback {
    private static final Pattern MEDIA_FILE = Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)");

    /** The media file addresses of the VAST document at the tag, in order; none if it can't be read. */
    static List<String> mediaFiles(String adTagUrl) {
        List<String> files = new ArrayList<>();
        try (InputStream in = new URL(adTagUrl).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            Matcher m = MEDIA_FILE.matcher(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
            while (m.find()) {
                files.add(m.group(1));
            }
        } catch (Exception e) {
            files.clear();
        }
        return files;
    }

    private final VideoAdPlayer player;
    private final List<String> mediaFiles;
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private int next;

    VastAdsManager(VideoAdPlayer player, List<String> mediaFiles) {
        this.player = player;
        this.mediaFiles = mediaFiles;
    }

    private void fire(final AdEvent.AdEventType type) {
        AdEvent event = new AdEvent() {
            @Override public AdEventType getType() { return type; }
            @Override public Ad getAd() { return null; }
        };
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(event);
        }
    }

    private void playNext() {
        if (next < mediaFiles.size()) {
            player.loadAd(mediaFiles.get(next++));
            player.playAd();
            fire(AdEvent.AdEventType.STARTED);
        } else {
            player.removeCallback(this);
            fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }
    }

    @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
    @Override public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.remove(listener); }
    @Override public void addAdEventListener(AdEvent.AdEventListener listener) { eventListeners.add(listener); }
    @Override public void removeAdEventListener(AdEvent.AdEventListener listener) { eventListeners.remove(listener); }

    @Override
    public void init() {
        fire(AdEvent.AdEventType.LOADED);
    }

    @Override
    public void start() {
        player.addCallback(this);
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        playNext();
    }

    @Override public void pause() { player.pauseAd(); }
    @Override public void resume() { player.resumeAd(); }
    @Override public void discardAdBreak() { skip(); }

    @Override
    public void skip() {
        player.stopAd();
        next = mediaFiles.size();
        playNext();
    }

    @Override
    public void destroy() {
        player.removeCallback(this);
        eventListeners.clear();
        errorListeners.clear();
    }

    @Override public Ad getCurrentAd() { return null; }
    @Override public VideoProgressUpdate getAdProgress() { return player.getAdProgress(); }

    @Override
    public void onEnded() {
        fire(AdEvent.AdEventType.COMPLETED);
        playNext();
    }

    @Override
    public void onError() {
        playNext();
    }

    @Override public void onPlay() { }
    @Override public void onVolumeChanged(int percentage) { }
    @Override public void onPause() { }
    @Override public void onResume() { }
}
