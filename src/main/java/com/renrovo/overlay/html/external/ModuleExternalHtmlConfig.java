package com.renrovo.overlay.html.external;

/**
 * The custom HTML overlays: their layout and the prefix of their menu action names.
 */
public class ModuleExternalHtmlConfig {
	public final int layoutResId;
	public final String actionItemsPrefix;

	public ModuleExternalHtmlConfig(int layoutResId, String actionItemsPrefix) {
		this.layoutResId = layoutResId;
		this.actionItemsPrefix = actionItemsPrefix;
	}
}
