// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.util;

import renrovo.exoplayer.library.ExoPlayer;

/**
 * Media controls over a player.
 */
public class PlayerControl {
	private final ExoPlayer player;

	public PlayerControl(ExoPlayer player) {
		this.player = player;
	}

	public int getCurrentPosition() {
		return (int) player.getCurrentPosition();
	}

	public boolean isPlaying() {
		return player.getPlayWhenReady() && player.getPlaybackState() == ExoPlayer.STATE_READY;
	}

	public void pause() {
		player.setPlayWhenReady(false);
	}
}
