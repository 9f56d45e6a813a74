/*
 * Holds an overlay's location and animation through the base class, plus the store pattern that
 * picks the menu's actions and the layout resource to inflate.
 */
package com.renrovo.overlay.menu;

import com.renrovo.core.OverlayConfigBase;

public class OverlayMenuConfig extends OverlayConfigBase {
	
	private String actionItemsPattern;
	private int layoutId;
	
	public OverlayMenuConfig(String location, String animation, String actionItemsPattern, int layoutId) {
		super(location, animation);
		this.layoutId = layoutId;
		this.actionItemsPattern = actionItemsPattern;
	}
	
	public String getActionItemsPattern() {
		return actionItemsPattern;
	}
	
	public int getLayoutId() {
		return layoutId;
	}
}
