package com.renrovo.chromecast;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the ChromecastMode overlay shows.
 */
public class OverlayChromecastModeConfig extends OverlayConfigBase {
	public OverlayChromecastModeConfig(String location, String animation) {
		super(location, animation);
	}
}
