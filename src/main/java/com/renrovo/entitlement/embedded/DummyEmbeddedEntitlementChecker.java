package com.renrovo.entitlement.embedded;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.interfaces.IVideoSourceProtectorEntitlement;

/**
 * Bound when the configuration turns entitlement off: the video address is used as it is.
 */
public class DummyEmbeddedEntitlementChecker implements IVideoSourceProtectorEntitlement {
	@Override
	public String videoSourceForEntitlement(VideoData videoData, boolean useHeartbeat) {
		return videoData.videosource;
	}
}
