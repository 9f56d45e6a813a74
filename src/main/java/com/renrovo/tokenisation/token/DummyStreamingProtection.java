package com.renrovo.tokenisation.token;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.interfaces.IVideoSourceProtector;

/**
 * Bound when the configuration names no known tokenisation: the address stays as it is.
 */
public class DummyStreamingProtection implements IVideoSourceProtector {
	@Override
	public String videoSourceFor(VideoData videoData) {
		return videoData.videosource;
	}
}
