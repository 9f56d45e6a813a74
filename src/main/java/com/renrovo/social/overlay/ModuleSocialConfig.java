package com.renrovo.social.overlay;

import java.util.List;

/**
 * The sharing overlay: its layout, menu action, where and how it shows, and the share targets (activity classes) not offered for each network.
 */
public class ModuleSocialConfig {
	public final int layoutId;
	public final String menuActionItemName;
	public final String overlayLocation;
	public final String overlayAnimation;
	public final List<String> clientTwitter;
	public final List<String> clientFacebook;

	public ModuleSocialConfig(int layoutId, String menuActionItemName, String overlayLocation, String overlayAnimation, List<String> clientTwitter, List<String> clientFacebook) {
		this.layoutId = layoutId;
		this.menuActionItemName = menuActionItemName;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
		this.clientTwitter = clientTwitter;
		this.clientFacebook = clientFacebook;
	}
}
