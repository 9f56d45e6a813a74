package com.renrovo.title;

/**
 * The title bar overlay: its layout, and where and how it shows.
 */
public class ModuleTitleConfig {
	public final int layoutResId;
	public final String overlayLocation;
	public final String overlayAnimation;

	public ModuleTitleConfig(int layoutResId, String overlayLocation, String overlayAnimation) {
		this.layoutResId = layoutResId;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
	}
}
