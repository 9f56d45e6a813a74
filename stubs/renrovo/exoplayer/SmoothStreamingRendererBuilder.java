// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer;

import android.net.Uri;

import com.renrovo.commons.common.IProductLogger;

import renrovo.exoplayer.library.AdaptiveStreamingSettings;
import renrovo.exoplayer.library.MediaCodecAudioTrackRenderer;
import renrovo.exoplayer.library.MediaCodecVideoTrackRenderer;
import renrovo.exoplayer.library.TrackRenderer;
import renrovo.exoplayer.library.extractor.mp4.Mp4Extractor;
import renrovo.playback.exoplayer.DivaExoplayer;

/**
 * Builds the renderers of a Smooth Streaming stream: one video and one audio renderer, no text or metadata.
 */
public class SmoothStreamingRendererBuilder implements DivaExoplayer.RendererBuilder {
	public SmoothStreamingRendererBuilder(String userAgent, String url, SmoothStreamingTestMediaDrmCallback drmCallback, Object debugView) {
	}

	@Override
	public void buildRenderers(DivaExoplayer exoPlayer, DivaExoplayer.RendererBuilderCallback callback) {
		TrackRenderer[] renderers = new TrackRenderer[DivaExoplayer.RENDERER_COUNT];
		renderers[DivaExoplayer.TYPE_VIDEO] = new MediaCodecVideoTrackRenderer();
		renderers[DivaExoplayer.TYPE_AUDIO] = new MediaCodecAudioTrackRenderer();
		callback.onRenderers(null, null, renderers);
	}
}
