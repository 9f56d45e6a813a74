package com.renrovo.videos360;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the VideoList360 overlay shows.
 */
public class OverlayVideoList360Config extends OverlayConfigBase {
	public OverlayVideoList360Config(String location, String animation) {
		super(location, animation);
	}
}
