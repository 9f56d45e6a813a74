// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

/**
 * The format of a track.
 */
public class MediaFormat {
	public int maxWidth;
	public int maxHeight;
}
