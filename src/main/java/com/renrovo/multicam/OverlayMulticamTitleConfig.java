package com.renrovo.multicam;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the MulticamTitle overlay shows.
 */
public class OverlayMulticamTitleConfig extends OverlayConfigBase {
	public OverlayMulticamTitleConfig(String location, String animation) {
		super(location, animation);
	}
}
