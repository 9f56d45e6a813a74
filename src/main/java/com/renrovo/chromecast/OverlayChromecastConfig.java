package com.renrovo.chromecast;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Chromecast overlay shows.
 */
public class OverlayChromecastConfig extends OverlayConfigBase {
	public OverlayChromecastConfig(String location, String animation) {
		super(location, animation);
	}
}
