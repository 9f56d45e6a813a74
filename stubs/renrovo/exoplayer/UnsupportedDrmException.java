// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer;

/**
 * The device cannot play the DRM scheme of the stream.
 */
public class UnsupportedDrmException extends Exception {
	public UnsupportedDrmException(String message) {
		super(message);
	}
}
