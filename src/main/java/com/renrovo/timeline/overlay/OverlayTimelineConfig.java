package com.renrovo.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Timeline overlay shows.
 */
public class OverlayTimelineConfig extends OverlayConfigBase {
	public OverlayTimelineConfig(String location, String animation) {
		super(location, animation);
	}
}
