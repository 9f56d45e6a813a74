// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.hls;

import renrovo.exoplayer.library.chunk.Chunk;

/**
 * A chunk of an MPEG-TS stream.
 */
public abstract class TsChunk extends Chunk {
}
