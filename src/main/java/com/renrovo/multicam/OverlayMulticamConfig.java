package com.renrovo.multicam;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Multicam overlay shows.
 */
public class OverlayMulticamConfig extends OverlayConfigBase {
	public OverlayMulticamConfig(String location, String animation) {
		super(location, animation);
	}
}
