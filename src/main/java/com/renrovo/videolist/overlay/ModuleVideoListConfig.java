package com.renrovo.videolist.overlay;

import com.renrovo.commons.binding.interfaces.ICommand;

/**
 * The video list overlays: their layout, the base address of the video data, the image tag and size of the thumbnails, the prefix of their action names, where and how they show, and the command that opens a video.
 */
public class ModuleVideoListConfig {
	public final int layoutResId;
	public final String baseUrl;
	public final String imageTag;
	public final String imageSizeIdentifier;
	public final String actionItemsPrefix;
	public final String overlayLocation;
	public final String overlayAnimation;
	public final ICommand videoListCommand;

	public ModuleVideoListConfig(int layoutResId, String baseUrl, String imageTag, String imageSizeIdentifier, String actionItemsPrefix, String overlayLocation, String overlayAnimation, ICommand videoListCommand) {
		this.layoutResId = layoutResId;
		this.baseUrl = baseUrl;
		this.imageTag = imageTag;
		this.imageSizeIdentifier = imageSizeIdentifier;
		this.actionItemsPrefix = actionItemsPrefix;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
		this.videoListCommand = videoListCommand;
	}
}
