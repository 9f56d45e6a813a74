package com.renrovo.panel;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the SettingsPanel overlay shows.
 */
public class OverlaySettingsPanelConfig extends OverlayConfigBase {
	public OverlaySettingsPanelConfig(String location, String animation) {
		super(location, animation);
	}
}
