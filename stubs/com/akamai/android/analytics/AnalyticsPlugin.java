// Stand-in for the Akamai media analytics plugin (a media analytics service, not rebuilt): it keeps
// the session the player reports (state, data, bitrate, seeks, end reason) and sends no beacon;
// each session is reported to the log (tag Akamai).
package com.akamai.android.analytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsPlugin {
    public enum State { IDLE, STARTED, PLAYING, PAUSED, BUFFERING, SEEKING, ENDED, ERROR }

    private static boolean debugLogging;
    private static String viewerId;
    private static String viewerDiagnosticsId;

    private final Context context;
    private final String beaconUrl;
    private final Map<String, String> data = new LinkedHashMap<>();
    private PluginCallBacks callBacks;
    private State state = State.IDLE;
    private boolean locationSupport;
    private boolean background;
    private String loaderVersion;
    private String endReason;
    private String lastError;
    private int bitrate;
    private float seekStartPosition = -1;

    public AnalyticsPlugin(Context context, String beaconUrl) {
        this.context = context;
        this.beaconUrl = beaconUrl;
    }

    public static void enableDebugLogging() {
        debugLogging = true;
    }

    public static void setViewerId(String id) {
        viewerId = id;
    }

    public static void setViewerDiagnosticsId(String id) {
        viewerDiagnosticsId = id;
    }

    /** Ends the plugin's process-wide session: the viewer ids are forgotten. */
    public static void clearViewerData() {
        viewerId = null;
        viewerDiagnosticsId = null;
    }

    public static String getViewerId() {
        return viewerId;
    }

    public String getBeaconUrl() {
        return beaconUrl;
    }

    /**
     * Only stores the callbacks and marks the session started; the library's plugin queries the
     * player through these callbacks (stream length, head position, sizes) as it reports, but this
     * stub never calls any of them.
     */
    public void handleSessionInit(PluginCallBacks callBacks) {
        this.callBacks = callBacks;
        this.state = State.STARTED;
        this.endReason = null;
        android.util.Log.i("Akamai", "session for " + beaconUrl);
    }

    public void enableLocationSupport() {
        locationSupport = true;
    }

    public void disableLocationSupport() {
        locationSupport = false;
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }

    public String getData(String key) {
        return data.get(key);
    }

    public void setPlayerLoaderVersion(String version) {
        loaderVersion = version;
    }

    public void handlePlay() {
        state = State.PLAYING;
    }

    public void handlePause() {
        state = State.PAUSED;
    }

    /** Playing again after a pause (or after buffering, when isBuffering). */
    public void handleResume(boolean isBuffering) {
        state = State.PLAYING;
    }

    public void handleBufferStart() {
        state = State.BUFFERING;
    }

    public void handleBufferEnd() {
        state = State.PLAYING;
    }

    public void handleSeekStart(float position) {
        seekStartPosition = position;
        state = State.SEEKING;
    }

    public void handleSeekEnd(float position) {
        seekStartPosition = -1;
        state = State.PLAYING;
    }

    public void handleBitRateSwitch(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void handleError(String error) {
        lastError = error;
        state = State.ERROR;
    }

    public String getLastError() {
        return lastError;
    }

    public void handleEnterBackground() {
        background = true;
    }

    public void handleEnterForeground() {
        background = false;
    }

    public void handleSessionCleanup(String endReason) {
        this.endReason = endReason;
        this.state = State.ENDED;
        this.callBacks = null;
    }

    public String getEndReason() {
        return endReason;
    }

    public State getState() {
        return state;
    }
}
