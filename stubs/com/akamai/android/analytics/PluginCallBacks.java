// Stand-in for the Akamai media analytics plugin (a media analytics service, not rebuilt): it keeps
// the session the player reports (state, data, bitrate, seeks, end reason) and sends no beacon.
package com.akamai.android.analytics;

/** What the plugin asks the player about its stream. */
public interface PluginCallBacks {
    float streamLength();

    float streamHeadPosition();

    boolean isPlaying();

    boolean isLive();

    String streamURL();

    String videoSize();

    String viewSize();

    long bytesLoaded();

    float getFps();

    int droppedFrames();
}
