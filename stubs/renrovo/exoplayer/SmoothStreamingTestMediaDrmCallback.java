// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer;

/**
 * The DRM key requests of Smooth Streaming test content.
 */
public class SmoothStreamingTestMediaDrmCallback {
	public SmoothStreamingTestMediaDrmCallback() {
	}
}
