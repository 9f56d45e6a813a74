// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

public class ExoPlaybackException extends Exception {
	public ExoPlaybackException(String message) {
		super(message);
	}
}
