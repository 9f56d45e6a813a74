package com.renrovo.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the MulticamTooltip overlay shows.
 */
public class OverlayMulticamTooltipConfig extends OverlayConfigBase {
	public OverlayMulticamTooltipConfig(String location, String animation) {
		super(location, animation);
	}
}
