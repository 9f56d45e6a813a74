package com.renrovo.chapter.overlay;

/**
 * The chapters overlay: the collection it lists, its layout, and where and how it shows.
 */
public class ModuleChaptersConfig {
	public final String collectionName;
	public final int layoutId;
	public final String overlayLocation;
	public final String overlayAnimation;

	public ModuleChaptersConfig(String collectionName, int layoutId, String overlayLocation, String overlayAnimation) {
		this.collectionName = collectionName;
		this.layoutId = layoutId;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
	}
}
