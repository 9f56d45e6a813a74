package com.renrovo.playback.interfaces;

import com.renrovo.commons.interactive.VideoData;

/**
 * Chooses the behaviour of the player for a video.
 */
public interface IDivaPlayerBehaviorSelector<P> {
	IDivaPlayerBehavior<P> getBehavior(VideoData videoData);
}
