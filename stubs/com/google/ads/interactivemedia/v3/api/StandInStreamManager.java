// Stand-in for the dynamic ad insertion stream manager of the Google IMA SDK 3.11 (an ad service,
// not rebuilt): the stream of an asset key is a playlist on the machine the setting
// `ima.dai.streams` names; its `#EXT-X-CUE-OUT:<seconds>` tags are its ad breaks, reported as the
// player's position passes them.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.List;

class StandInStreamManager implements StreamManager {
    /** The ad breaks of a playlist: one ad per cue, at the time of the segments before it. */
    static List<StandInAdsManager.StandInAd> read(String playlist) {
        List<StandInAdsManager.StandInAd> ads = new ArrayList<>();
        double time = 0;
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                time += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (line.startsWith("#EXT-X-CUE-OUT:")) {
                ads.add(new StandInAdsManager.StandInAd("Ad break " + (ads.size() + 1),
                        Double.parseDouble(line.substring(15).split(",")[0]), time));
            }
        }
        return ads;
    }

    private final String streamId;
    private final List<StandInAdsManager.StandInAd> ads;
    private final VideoStreamPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private StandInAdsManager.StandInAd current;

    StandInStreamManager(String streamId, List<StandInAdsManager.StandInAd> ads, VideoStreamPlayer player) {
        this.streamId = streamId;
        this.ads = new ArrayList<>(ads);
        this.player = player;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.remove(listener); }
    public void addAdEventListener(AdEvent.AdEventListener listener) { eventListeners.add(listener); }
    public void removeAdEventListener(AdEvent.AdEventListener listener) { eventListeners.remove(listener); }
    public String getStreamId() { return streamId; }
    public Ad getCurrentAd() { return current; }

    private void report(final AdEvent.AdEventType type, final Ad ad) {
        AdEvent event = new AdEvent() {
            public AdEventType getType() { return type; }
            public Ad getAd() { return ad; }
        };
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) listener.onAdEvent(event);
    }

    /** Follows the player's position while listeners remain: a break starts at its cue and ends after its duration. */
    void watch() {
        if (eventListeners.isEmpty()) return;
        VideoProgressUpdate progress = player.getContentProgress();
        double time = progress == null ? -1 : progress.getCurrentTime();
        if (current == null && !ads.isEmpty() && time >= ads.get(0).getTimeOffset()) {
            current = ads.remove(0);
            report(AdEvent.AdEventType.AD_BREAK_STARTED, current);
            report(AdEvent.AdEventType.STARTED, current);
        } else if (current != null && time >= current.getTimeOffset() + current.getDuration()) {
            StandInAdsManager.StandInAd ended = current;
            report(AdEvent.AdEventType.COMPLETED, ended);
            current = null;
            report(AdEvent.AdEventType.AD_BREAK_ENDED, ended);
        }
        if (current != null || !ads.isEmpty()) handler.postDelayed(this::watch, 250);
    }
}
