/*
 * Navigation runs between begin and end. In between, navigate opens overlays by id,
 * navigateReplace takes the id of an old overlay as well, and close closes one by name. A listener
 * hears of each opening and closing and of the end.
 */
package com.renrovo.core.interfaces;

import com.renrovo.core.ActionItem;
import com.renrovo.core.OverlayConfigBase;

/**
 * Navigation between overlays, one opened after the other.
 */
public interface IOverlayNavigationManager {
	void begin();
	void close(String overlayName);
	void end();
	boolean isNavigationBegun();
	void navigate(String overlayId, OverlayConfigBase config);
	void navigateReplace(String overlayId, OverlayConfigBase config, String oldOverlayId);
	void begin(IOverlayNavigationListener listener, ActionItem actionItem);
	void navigate(String overlayId);
	interface IOverlayNavigationListener {
		void onOverlayOpened(String overlayName);
		void onOverlayClosed(String overlayName);
		void onEnd();
	}
}
