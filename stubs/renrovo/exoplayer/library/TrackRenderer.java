// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

/**
 * Renders one kind of track; messages sent to it by the player go to handleMessage.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
	@Override
	public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
	}
}
