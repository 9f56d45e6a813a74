package com.renrovo.alert;

import com.renrovo.commons.binding.interfaces.ICommand;

/**
 * The alert overlay: its layout, where and how it shows, and the command that opens an alert's video.
 */
public class ModuleAlertConfig {
	public final int layoutResId;
	public final String overlayLocation;
	public final String overlayAnimation;
	public final ICommand modalCommand;

	public ModuleAlertConfig(int layoutResId, String overlayLocation, String overlayAnimation, ICommand modalCommand) {
		this.layoutResId = layoutResId;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
		this.modalCommand = modalCommand;
	}
}
