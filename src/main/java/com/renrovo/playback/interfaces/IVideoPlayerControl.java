package com.renrovo.playback.interfaces;

/**
 * The playback commands of the video player, positions in milliseconds.
 */
public interface IVideoPlayerControl {
	void play();

	void pause(boolean calledFromUserAction);

	void playAt(long position, boolean isLive);

	void playLive();

	void seek(long position);

	void endPlay(boolean playbackCompleted);
}
