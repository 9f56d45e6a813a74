// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.drm;

public class StreamingDrmSessionManager {
	public interface EventListener {
		void onDrmSessionManagerError(Exception e);
	}
}
