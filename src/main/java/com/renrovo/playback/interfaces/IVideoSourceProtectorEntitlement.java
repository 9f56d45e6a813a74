package com.renrovo.playback.interfaces;

import com.renrovo.commons.interactive.VideoData;

/**
 * Gives the address of a video as the entitlement service allows it.
 */
public interface IVideoSourceProtectorEntitlement {
	String videoSourceForEntitlement(VideoData videoData, boolean useHeartbeat);
}
