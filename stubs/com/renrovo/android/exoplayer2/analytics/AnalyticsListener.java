// Stand-in for the player core of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt):
// the player takes a media source, reports its states, position and tracks, and renders nothing.
package com.renrovo.android.exoplayer2.analytics;

public interface AnalyticsListener {
    /** When an event happened: the clock's elapsed real time and the playback position. */
    final class EventTime {
        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {}
}
