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
 * Builds the renderers of a file read by an extractor: one video and one audio renderer, no text or metadata.
 */
public class ExtractorRendererBuilder implements DivaExoplayer.RendererBuilder {
	public ExtractorRendererBuilder(String userAgent, Uri uri, Object debugView, Mp4Extractor extractor) {
	}

	@Override
	public void buildRenderers(DivaExoplayer exoPlayer, DivaExoplayer.RendererBuilderCallback callback) {
		TrackRenderer[] renderers = new TrackRenderer[DivaExoplayer.RENDERER_COUNT];
		renderers[DivaExoplayer.TYPE_VIDEO] = new MediaCodecVideoTrackRenderer();
		renderers[DivaExoplayer.TYPE_AUDIO] = new MediaCodecAudioTrackRenderer();
		callback.onRenderers(null, null, renderers);
	}
}
