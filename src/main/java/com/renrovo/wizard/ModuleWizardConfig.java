package com.renrovo.wizard;

import com.renrovo.commons.reactive.ISubject;

/**
 * The discovery wizard overlay: its layout, where and how it shows, and the back presses it closes on.
 */
public class ModuleWizardConfig {
	public final int layoutResId;
	public final String overlayLocation;
	public final String overlayAnimation;
	public final ISubject<Boolean> back;

	public ModuleWizardConfig(int layoutResId, String overlayLocation, String overlayAnimation, ISubject<Boolean> back) {
		this.layoutResId = layoutResId;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
		this.back = back;
	}
}
