package com.renrovo.playback.interfaces;

/**
 * Told of the life of the media player, for media tracking.
 */
public interface IMediaPlayerLifecycleWatcher {
	void onMediaPlayerPrepared(IMediaPlayer player);

	void onMediaPlayerError(IMediaPlayer player);

	void onMediaPlayerDestroy(IMediaPlayer player);

	void deInitClient();

	String getVersionPluginMediaTracking();
}
