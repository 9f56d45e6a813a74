/*
 * Each call takes the video and the user ID and returns the service's result.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.commons.interactive.VideoData;

/**
 * The signed calls to the entitlement service.
 */
public interface IEmbeddedEntitlementRequestManager {
	EmbeddedEntitlementResult open(VideoData videoData, String userId);

	EmbeddedEntitlementResult close(VideoData videoData, String userId);

	EmbeddedEntitlementResult heartbeat(VideoData videoData, String userId);

	EmbeddedEntitlementResult token(VideoData videoData, String userId);
}
