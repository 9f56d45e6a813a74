package com.renrovo.alert;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Alert overlay shows.
 */
public class OverlayAlertConfig extends OverlayConfigBase {
	public OverlayAlertConfig(String location, String animation) {
		super(location, animation);
	}
}
