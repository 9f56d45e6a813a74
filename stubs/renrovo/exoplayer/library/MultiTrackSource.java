// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

/**
 * A source offering several tracks, one selected at a time.
 */
public interface MultiTrackSource {
	int getTrackCount();

	void selectTrack(ExoPlayer player, int index);
}
