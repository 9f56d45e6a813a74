package com.renrovo.overlay.menu;

import java.util.Arrays;
import java.util.List;

/**
 * The menus of the player, one overlay each.
 */
public class ModuleMenuConfig {

	/**
	 * One menu: the prefix of the action names it makes from the overlay data, where and how it
	 * shows, the pattern of the store actions it lists, and its layout. The data track is the
	 * default one unless set.
	 */
	public static class MenuSection {
		public final String menuActionsPrefix;
		public final String overlayLocation;
		public final String overlayAnimation;
		public final String actionItemsPattern;
		public final int menuLayout;
		public String trackID;

		public MenuSection(String menuActionsPrefix, String overlayLocation, String overlayAnimation, String actionItemsPattern, int menuLayout) {
			this.menuActionsPrefix = menuActionsPrefix;
			this.overlayLocation = overlayLocation;
			this.overlayAnimation = overlayAnimation;
			this.actionItemsPattern = actionItemsPattern;
			this.menuLayout = menuLayout;
		}
	}

	public final List<MenuSection> menuSections;

	public ModuleMenuConfig(MenuSection... menuSections) {
		this.menuSections = Arrays.asList(menuSections);
	}
}
