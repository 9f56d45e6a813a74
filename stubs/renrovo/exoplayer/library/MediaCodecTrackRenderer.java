// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

import android.media.MediaCodec;

/**
 * A renderer that decodes with MediaCodec.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

	public static class DecoderInitializationException extends Exception {
		public DecoderInitializationException(String message) {
			super(message);
		}
	}

	public interface EventListener {
		void onDecoderInitializationError(DecoderInitializationException e);

		void onCryptoError(MediaCodec.CryptoException e);

		void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
	}
}
