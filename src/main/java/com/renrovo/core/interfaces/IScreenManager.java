package com.renrovo.core.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * Which overlays show on screen, by location, and which stay pinned.
 */
public interface IScreenManager {
	void hideAll();
	boolean overlayPinnedVisibile(String location);
	boolean overlayVisible(String location);
	void pinOverlay(String overlayName);
	boolean popoverVisible(String location);
	void showAllpinned();
	void unpinOverlay(String overlayName);
}
