// Stand-in for the ads manager of the Google IMA SDK 3.11 (an ad service, not rebuilt): it plays
// the ads of a VAST or VMAP document as timers of their durations, renders nothing, and reports
// each ad's events to the player's listeners on the main looper.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class StandInAdsManager implements AdsManager {
    /** One ad of a break: its title and duration in seconds. */
    static final class StandInAd implements Ad, AdPodInfo {
        final String title;
        final double duration;
        final double timeOffset;

        StandInAd(String title, double duration, double timeOffset) {
            this.title = title;
            this.duration = duration;
            this.timeOffset = timeOffset;
        }

        public String getTitle() { return title; }
        public double getDuration() { return duration; }
        public AdPodInfo getAdPodInfo() { return this; }
        public double getTimeOffset() { return timeOffset; }
    }

    /** The ad breaks of a document: a VMAP's AdBreaks by their timeOffset, or a VAST's ads as one pre-roll. */
    static List<List<StandInAd>> read(Document document) {
        List<List<StandInAd>> breaks = new ArrayList<>();
        List<Element> adBreaks = elements(document.getDocumentElement(), "AdBreak");
        if (adBreaks.isEmpty()) adBreaks.add(document.getDocumentElement());
        for (Element adBreak : adBreaks) {
            double offset = seconds(adBreak.getAttribute("timeOffset"));
            List<StandInAd> ads = new ArrayList<>();
            for (Element ad : elements(adBreak, "Ad")) {
                List<Element> title = elements(ad, "AdTitle");
                List<Element> duration = elements(ad, "Duration");
                ads.add(new StandInAd(title.isEmpty() ? "" : title.get(0).getTextContent().trim(),
                        duration.isEmpty() ? 0 : seconds(duration.get(0).getTextContent().trim()), offset));
            }
            if (!ads.isEmpty()) breaks.add(ads);
        }
        return breaks;
    }

    private static List<Element> elements(Element parent, String localName) {
        List<Element> found = new ArrayList<>();
        NodeList all = parent.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Node node = all.item(i);
            String name = node.getNodeName();
            if (name.equals(localName) || name.endsWith(":" + localName)) found.add((Element) node);
        }
        return found;
    }

    /** "start" or nothing is 0; "hh:mm:ss(.mmm)" is its seconds. */
    private static double seconds(String time) {
        if (time == null || time.isEmpty() || time.equals("start")) return 0;
        double total = 0;
        for (String part : time.split(":")) total = total * 60 + Double.parseDouble(part);
        return total;
    }

    private final List<List<StandInAd>> breaks;
    private final ContentProgressProvider contentProgress;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    /**
     * These listeners are kept but never called here, unlike the IMA SDK, which reports ad errors
     * to them.
     */
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private List<StandInAd> ready;
    private StandInAd current;
    private long currentStart;
    private boolean destroyed;

    StandInAdsManager(List<List<StandInAd>> breaks, ContentProgressProvider contentProgress) {
        this.breaks = new ArrayList<>(breaks);
        this.contentProgress = contentProgress;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.remove(listener); }
    public void addAdEventListener(AdEvent.AdEventListener listener) { eventListeners.add(listener); }
    public void removeAdEventListener(AdEvent.AdEventListener listener) { eventListeners.remove(listener); }

    private void report(final AdEvent.AdEventType type, final Ad ad) {
        AdEvent event = new AdEvent() {
            public AdEventType getType() { return type; }
            public Ad getAd() { return ad; }
        };
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) listener.onAdEvent(event);
    }

    /** A pre-roll is loaded at once; a later break is ready once the content reaches its offset. */
    public void init() {
        if (!breaks.isEmpty() && breaks.get(0).get(0).timeOffset == 0) {
            ready = breaks.remove(0);
            handler.post(() -> { if (!destroyed) report(AdEvent.AdEventType.LOADED, ready.get(0)); });
        } else {
            watchContent();
        }
    }

    private void watchContent() {
        if (destroyed || breaks.isEmpty()) return;
        VideoProgressUpdate progress = contentProgress == null ? null : contentProgress.getContentProgress();
        if (progress != null && progress.getCurrentTime() >= breaks.get(0).get(0).timeOffset) {
            ready = breaks.remove(0);
            report(AdEvent.AdEventType.AD_BREAK_READY, ready.get(0));
        } else {
            handler.postDelayed(this::watchContent, 250);
        }
    }

    public void start() {
        if (destroyed || ready == null || current != null) return;
        List<StandInAd> ads = ready;
        ready = null;
        report(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, ads.get(0));
        play(ads, 0);
    }

    private void play(final List<StandInAd> ads, final int index) {
        if (destroyed) return;
        current = ads.get(index);
        currentStart = android.os.SystemClock.uptimeMillis();
        report(AdEvent.AdEventType.STARTED, current);
        handler.postDelayed(() -> {
            if (destroyed) return;
            report(AdEvent.AdEventType.COMPLETED, current);
            if (index + 1 < ads.size()) {
                play(ads, index + 1);
                return;
            }
            StandInAd last = current;
            current = null;
            report(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, last);
            if (breaks.isEmpty()) report(AdEvent.AdEventType.ALL_ADS_COMPLETED, null);
            else watchContent();
        }, (long) (current.duration * 1000));
    }

    /**
     * Both bodies are empty, so the timer of the current ad keeps running and COMPLETED still
     * comes after the full duration, unlike the IMA SDK, where pause and resume pause and resume
     * the playing ad.
     */
    public void pause() { }
    public void resume() { }
    public void discardAdBreak() { ready = null; }
    /**
     * An empty body here, unlike the IMA SDK, where skip skips a skippable ad, so the ad still
     * runs its whole duration.
     */
    public void skip() { }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public Ad getCurrentAd() { return current; }

    /**
     * The progress comes from the uptime clock since the ad's STARTED, not from any player, so it
     * keeps growing while the app is paused.
     */
    public VideoProgressUpdate getAdProgress() {
        if (current == null) return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        return new VideoProgressUpdate(android.os.SystemClock.uptimeMillis() - currentStart, (long) (current.duration * 1000));
    }
}
