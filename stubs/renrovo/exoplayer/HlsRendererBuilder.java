// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.renrovo.commons.common.IProductLogger;

import renrovo.exoplayer.library.AdaptiveStreamingSettings;
import renrovo.exoplayer.library.MediaCodecAudioTrackRenderer;
import renrovo.exoplayer.library.MediaCodecVideoTrackRenderer;
import renrovo.exoplayer.library.TrackRenderer;
import renrovo.exoplayer.library.extractor.mp4.Mp4Extractor;
import renrovo.playback.exoplayer.DivaExoplayer;

/**
 * Builds the renderers of an HLS stream: one video and one audio renderer, no text or metadata.
 * Their duration is the length of the media playlist (the first variant of a master playlist):
 * the sum of its segments, the live window for a live playlist.
 */
public class HlsRendererBuilder implements DivaExoplayer.RendererBuilder {
	private final String url;

	public HlsRendererBuilder(String userAgent, String url, Object debugView, int applicativeLiveBackOff, AdaptiveStreamingSettings settings, IProductLogger logger) {
		this.url = url;
	}

	private static long playlistDurationUs(String url) {
		try {
			String text = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
			Matcher variant = Pattern.compile("#EXT-X-STREAM-INF[^\\n]*\\n\\s*(\\S+)").matcher(text);
			if (variant.find())
				return playlistDurationUs(new URL(new URL(url), variant.group(1)).toString());
			double seconds = 0;
			Matcher segment = Pattern.compile("#EXTINF:\\s*([0-9.]+)").matcher(text);
			while (segment.find())
				seconds += Double.parseDouble(segment.group(1));
			return seconds > 0 ? (long) (seconds * 1000000) : TrackRenderer.UNKNOWN_TIME_US;
		} catch (Exception e) {
			return TrackRenderer.UNKNOWN_TIME_US;
		}
	}

	@Override
	public void buildRenderers(DivaExoplayer exoPlayer, DivaExoplayer.RendererBuilderCallback callback) {
		TrackRenderer[] renderers = new TrackRenderer[DivaExoplayer.RENDERER_COUNT];
		long durationUs = playlistDurationUs(url);
		renderers[DivaExoplayer.TYPE_VIDEO] = new MediaCodecVideoTrackRenderer().setDurationUs(durationUs);
		renderers[DivaExoplayer.TYPE_AUDIO] = new MediaCodecAudioTrackRenderer().setDurationUs(durationUs);
		callback.onRenderers(null, null, renderers);
	}
}
