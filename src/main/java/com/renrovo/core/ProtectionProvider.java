package com.renrovo.core;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IProtectionProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.playback.interfaces.IVideoSourceProtectorEntitlement;

/**
 * The address of the video goes through the path composer when the configuration allows it, then
 * through the entitlement service when the video needs it, else through the stream tokenisation.
 */
public class ProtectionProvider implements IProtectionProvider {
	@IInjector.Inject private IPathComposer pathComposer;
	@IInjector.Inject(optional = true) private IVideoSourceProtectorEntitlement entitlementProtector;
	@IInjector.Inject(optional = true) private IVideoSourceProtector videoSourceProtector;

	@Override
	public String protectContent(boolean needEntitlementProtection, boolean allowPathResolver, boolean useHeartbeat, VideoData videoData) {
		if (allowPathResolver)
			videoData.videosource = pathComposer.compose(videoData.videosource, videoData);
		if (needEntitlementProtection && entitlementProtector != null)
			videoData.videosource = entitlementProtector.videoSourceForEntitlement(videoData, useHeartbeat);
		else if (videoSourceProtector != null)
			videoData.videosource = videoSourceProtector.videoSourceFor(videoData);
		return videoData.videosource;
	}
}
