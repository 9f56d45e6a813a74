// Stand-in for the player core of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt):
// the player takes a media source, reports its states, position and tracks, and renders nothing.
package com.renrovo.android.exoplayer2.decoder;

/** Counts of a decoder's work; the stand-in decodes nothing, so they stay zero. */
public final class DecoderCounters {
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
