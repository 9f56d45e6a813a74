package com.renrovo.playbyplay.overlay;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the PlayByPlay overlay shows.
 */
public class OverlayPlayByPlayConfig extends OverlayConfigBase {
	public OverlayPlayByPlayConfig(String location, String animation) {
		super(location, animation);
	}
}
