package com.renrovo.social.overlay;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Social overlay shows.
 */
public class OverlaySocialConfig extends OverlayConfigBase {
	public OverlaySocialConfig(String location, String animation) {
		super(location, animation);
	}
}
