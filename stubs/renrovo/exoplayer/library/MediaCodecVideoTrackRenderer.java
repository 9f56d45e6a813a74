// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

import android.view.Surface;

/**
 * Renders video to the surface sent with MSG_SET_SURFACE.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {
	public static final int MSG_SET_SURFACE = 1;

	public interface EventListener extends MediaCodecTrackRenderer.EventListener {
		void onDroppedFrames(int count, long elapsedMs);

		void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

		void onDrawnToSurface(Surface surface);
	}
}
