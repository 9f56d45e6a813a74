// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer;

/**
 * The DRM key requests of Widevine test content, for a video id.
 */
public class WidevineTestMediaDrmCallback {
	private final String videoId;

	public WidevineTestMediaDrmCallback(String videoId) {
		this.videoId = videoId;
	}
}
