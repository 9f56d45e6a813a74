package com.renrovo.entitlement.interfaces;

import com.renrovo.commons.interactive.VideoData;

/**
 * Checks that the user may watch a video while it plays.
 */
public interface IEntitlementChecker {
	boolean isOpenEnabled();

	boolean open(VideoData videoData);

	void close();

	void reset();
}
