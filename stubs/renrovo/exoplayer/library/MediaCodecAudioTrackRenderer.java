// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

import renrovo.exoplayer.library.audio.AudioTrack;

/**
 * Plays audio at the volume sent with MSG_SET_VOLUME.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {
	public static final int MSG_SET_VOLUME = 1;

	public interface EventListener extends MediaCodecTrackRenderer.EventListener {
		void onAudioTrackInitializationError(AudioTrack.InitializationException e);

		void onAudioTrackWriteError(AudioTrack.WriteException e);
	}
}
