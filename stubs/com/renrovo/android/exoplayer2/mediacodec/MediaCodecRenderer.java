// Stand-in for the player core of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt):
// the player takes a media source, reports its states, position and tracks, and renders nothing.
package com.renrovo.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    /** A decoder that could not be set up. */
    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
