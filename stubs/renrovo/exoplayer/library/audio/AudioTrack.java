// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.audio;

public class AudioTrack {
	public static class InitializationException extends Exception {
		public InitializationException(String message) {
			super(message);
		}
	}

	public static class WriteException extends Exception {
		public WriteException(String message) {
			super(message);
		}
	}
}
