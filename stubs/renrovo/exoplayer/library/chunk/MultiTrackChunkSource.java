// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.chunk;

import renrovo.exoplayer.library.ExoPlayer;
import renrovo.exoplayer.library.MultiTrackSource;

/**
 * A chunk source over several tracks.
 */
public abstract class MultiTrackChunkSource implements MultiTrackSource {
	@Override
	public abstract int getTrackCount();

	@Override
	public abstract void selectTrack(ExoPlayer player, int index);
}
