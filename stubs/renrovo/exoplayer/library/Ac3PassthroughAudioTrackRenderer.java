// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

import renrovo.exoplayer.library.audio.AudioTrack;

/**
 * Passes AC-3 audio through to the output.
 */
public class Ac3PassthroughAudioTrackRenderer extends TrackRenderer {
	public interface EventListener {
		void onAudioTrackInitializationError(AudioTrack.InitializationException e);

		void onAudioTrackWriteError(AudioTrack.WriteException e);
	}
}
