package com.renrovo.playback.interfaces;

import com.renrovo.commons.interactive.VideoData;

/**
 * Gives the address of a video with the stream protection token the configuration asks for.
 */
public interface IVideoSourceProtector {
	String videoSourceFor(VideoData videoData);
}
