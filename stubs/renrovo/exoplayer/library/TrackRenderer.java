// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

/**
 * Renders one kind of track; messages sent to it by the player go to handleMessage.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
	public static final long UNKNOWN_TIME_US = -1;
	private long durationUs = UNKNOWN_TIME_US;

	/** The length of the media this renderer reads, as its source gave it. */
	public long getDurationUs() {
		return durationUs;
	}

	public TrackRenderer setDurationUs(long durationUs) {
		this.durationUs = durationUs;
		return this;
	}

	@Override
	public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
	}
}
