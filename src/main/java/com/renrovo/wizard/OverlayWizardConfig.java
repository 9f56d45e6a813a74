package com.renrovo.wizard;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Wizard overlay shows.
 */
public class OverlayWizardConfig extends OverlayConfigBase {
	public OverlayWizardConfig(String location, String animation) {
		super(location, animation);
	}
}
