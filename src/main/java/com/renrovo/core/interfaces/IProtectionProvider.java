package com.renrovo.core.interfaces;

import com.renrovo.commons.interactive.VideoData;

/**
 * Makes the address of a video playable: placeholders resolved, then entitlement or tokenisation.
 */
public interface IProtectionProvider {
	/**
	 * Sets the result as the video's source too.
	 */
	String protectContent(boolean needEntitlementProtection, boolean allowPathResolver, boolean useHeartbeat, VideoData videoData);
}
