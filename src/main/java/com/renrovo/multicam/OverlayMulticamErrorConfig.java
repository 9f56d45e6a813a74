package com.renrovo.multicam;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the MulticamError overlay shows.
 */
public class OverlayMulticamErrorConfig extends OverlayConfigBase {
	public OverlayMulticamErrorConfig(String location, String animation) {
		super(location, animation);
	}
}
