// Stand-in for the Mux Stats SDK 4.2 core (a video analytics service, not rebuilt): it keeps the
// customer data, device, screen size and the playback events dispatched to it; it sends nothing.
package com.mux.stats.sdk.muxstats;

/** What the SDK asks the player about. */
public interface IPlayerListener {
    long getCurrentPosition();
    String getMimeType();
    int getPlayerViewHeight();
    int getPlayerViewWidth();
    Integer getSourceAdvertisedBitrate();
    Float getSourceAdvertisedFramerate();
    Long getSourceDuration();
    Integer getSourceHeight();
    Integer getSourceWidth();
    boolean isBuffering();
    boolean isPaused();
}
