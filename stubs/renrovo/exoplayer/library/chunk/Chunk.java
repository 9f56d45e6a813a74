// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.chunk;

/**
 * A piece of media loaded by a chunk source.
 */
public abstract class Chunk {
}
