/*
 * Chooses the player behavior for a video. An asset whose state equals VideoData.LIVE gets a
 * LiveDivaPlayerBehavior built with its DVR type. Every other state gets a VodDivaPlayerBehavior.
 * Each call creates a new behavior object.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.behaviors.LiveDivaPlayerBehavior;
import com.renrovo.playback.behaviors.VodDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;

import org.joda.time.Instant;

public class DefaultBehaviorSelector implements IDivaPlayerBehaviorSelector<Instant>
{
	@Override public IDivaPlayerBehavior<Instant> getBehavior(VideoData videoData)
	{
		// asset state 2 is live
		if (videoData.assetState == VideoData.LIVE)
			return new LiveDivaPlayerBehavior<>(videoData.dvrType);
		else
			return new VodDivaPlayerBehavior<>();
    }
}
