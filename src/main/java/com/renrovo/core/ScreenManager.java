/*
 * Handles taps on the root view group. A single tap that lands inside the root but outside every
 * visible overlay closes things in priority order: first visible popovers, then an active
 * navigation, then toggling the pinned overlays. Pinned names are kept in a local list and matched
 * by name against the base overlay manager's list. Visibility queries look an overlay up by name
 * in the base or popover manager. created must run after injection to build the pin list and
 * install the touch listener.
 */
package com.renrovo.core;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;

import java.util.ArrayList;
import java.util.List;

public class ScreenManager implements IScreenManager {

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	@IInjector.Inject
	private IOverlayManager baseOverlayManager;

	@IInjector.Inject
	private IOverlayNavigationManager navigationManager;

	@IInjector.Inject
	private IPopoverManager popoverManager;

	@IInjector.Inject
	private ViewGroup root;

	/**
	 * Time of the previous ACTION_UP in ms. It starts at 0, so the first tap always passes the
	 * interval check.
	 */
	private long timeUp;

	/**
	 * Whether the current gesture's up and down points hit empty root space; both must be true for
	 * a tap to act.
	 */
	private boolean insideUp;
	private boolean insideDown;
	private List<String> pinnedOverlays;

	/**
	 * Minimum gap in ms between two ups for the second one to count as a tap.
	 */
	private static long DOUBLE_TAP_INTERVAL = 200;// 200ms 

	// ISCREEN MANAGER IMPLEMENTATION

	@Override
	public void hideAll() {
		// Unlike screenTap, all three handlers run here. Since handlePinned toggles, pinned
		// overlays are shown rather than hidden when none of them was visible.
		handlePopover();
		handleNavigation();
		handlePinned();
	}

	@Override
	public boolean overlayPinnedVisibile(String location) {
		// IF THE OVERLAY IS IN PINNED OVERLAYS THEN I CHECK IF IT'S VISIBLE
		OverlayInfo info = Iterables.monoFrom(Iterables.monoFrom(baseOverlayManager.list()).where(isPinned).toList())
				.where(isVisibleTheSpecificOverlay(location)).firstOrDefault();
		// The lookup matches by name only among pinned overlays and the visible flag is tested
		// here, so an unknown, unpinned or hidden overlay gives false.
		return info != null && info.visible;
	}

	@Override
	public boolean overlayVisible(String location) {		
		OverlayInfo info = Iterables.monoFrom(Iterables.monoFrom(baseOverlayManager.list()).toList())
				.where(isVisibleTheSpecificOverlay(location)).firstOrDefault();
		// Same lookup over every base overlay, pinned or not; a missing or hidden name gives
		// false.
		return info != null && info.visible;
	}

	@Override
	public void pinOverlay(String overlayName) {
		// Pinning only records the name; nothing is shown until handlePinned runs.
		if (!pinnedOverlays.contains(overlayName)) {
			pinnedOverlays.add(overlayName);
		}
	}

	@Override
	public boolean popoverVisible(String location) {		
		OverlayInfo info = Iterables.monoFrom(Iterables.monoFrom(popoverManager.list()).toList())
				.where(isVisibleTheSpecificOverlay(location)).firstOrDefault();
		return info != null && info.visible;
	}

	@Override
	public void showAllpinned() {
		handlePinned();
	}

	@Override
	public void unpinOverlay(String overlayName) {
		pinnedOverlays.remove(overlayName);
	}

	@IInjector.InjectCompleted
	protected void created() {

		pinnedOverlays = new ArrayList<String>();

		root.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw coordinates are in screen space, matching the getLocationOnScreen
					// rectangles that matchContainer builds.
					insideDown = matchContainer((int) event.getRawX(), (int) event.getRawY());
					break;
				case MotionEvent.ACTION_UP:
					long curTime = System.currentTimeMillis();
					insideUp = matchContainer((int) event.getRawX(), (int) event.getRawY());
					// An up closer than DOUBLE_TAP_INTERVAL to the previous one is swallowed, and
					// timeUp is still updated, so rapid taps keep being ignored. Example: ups at
					// 1000 and 1150 give 150 ≤ 200, so the second does nothing.
					if (curTime - timeUp > DOUBLE_TAP_INTERVAL) {
						screenTap();
					}
					timeUp = curTime;
					break;
				}
				// Consumes every event; returning true on ACTION_DOWN is what lets the root go on
				// receiving the gesture through ACTION_UP.
				return true;
			}

		});
	}

	// METHOD HANDLING THE POPOVER. IF VISIBLE IN ANY CASE HIDE IT, OTHERWISE DO NOTHING
	private boolean handlePopover() {
		// Returns true when at least one popover was hidden, which stops screenTap from going
		// further.
		List<OverlayInfo> toHide = Iterables.monoFrom(popoverManager.list()).where(isVisible).toList();
		int nToHide = toHide.size();
		if (nToHide > 0) {
			popoverManager.begin();
			for (OverlayInfo overlayInfo : toHide) {
				popoverManager.hide(overlayInfo.name);
			}
			popoverManager.commit();

			return true;
		}
		return false;
	}

	private boolean handleNavigation() {
		if (navigationManager.isNavigationBegun()) {
			navigationManager.end();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Toggles pinned overlays: if any is visible, the visible ones are hidden, otherwise all of
	 * them are shown. It returns false only when no pinned name matches a listed overlay.
	 */
	private boolean handlePinned() {
		List<OverlayInfo> pinnedList = Iterables.monoFrom(baseOverlayManager.list()).where(isPinned)
				.toList();
		if (pinnedList.size() < 1) {
			return false;
		}

		// IF SOME PINNED OVERLAYS ARE SHOWN, HIDE THEM
		List<OverlayInfo> shownPinned = Iterables.monoFrom(pinnedList).where(isVisible).toList();
		if (shownPinned.size() > 0) {
			baseOverlayManager.begin();
			for (OverlayInfo overlayInfo : shownPinned) {
				baseOverlayManager.hide(overlayInfo.name);
			}
			baseOverlayManager.commit();

			return true;
		}

		// OTHERWISE SHOW ALL THE PINNED OVERLAYS
		baseOverlayManager.begin();
		for (OverlayInfo overlayInfo : pinnedList) {
			baseOverlayManager.show(overlayInfo.name);
		}
		baseOverlayManager.commit();

		return true;

	}

	private void screenTap() {
		// A tap acts only when both the down and the up point fell on empty root space.
		if (insideDown == false || insideUp == false) {
			return;
		}

		// Handlers are tried in priority order and the first one that changes something ends the
		// tap, so one tap closes a popover without also toggling pinned overlays.
		if (handlePopover()) {
			return;
		}

		if (handleNavigation()) {
			return;
		}

		if (handlePinned()) {
			return;
		}
	}

	private boolean matchContainer(int x, int y) {
		if (root == null) {
			return false;
		}

		Rect rootChild = new Rect();
		if (isInsideRect(root, rootChild, x, y) == false) {
			return false;
		}

		// Any visible overlay covering the point, pinned ones included, means the point is not
		// empty space.
		List<OverlayInfo> openOverlays = Iterables.monoFrom(baseOverlayManager.list()).where(isVisible).toList();

		for (OverlayInfo item : openOverlays) {
			Rect childRect = new Rect();
			if (isInsideRect(item.instanceView, childRect, x, y)) {
				return false;
			}
		}

		return true;
	}

	private boolean isInsideRect(View parent, Rect rect, int x, int y) {		
		int[] location = new int[2];		
		parent.getLocationOnScreen(location);		
		// Screen-space bounds of the view; Rect.contains excludes the right and bottom edges.
		rect.set(location[0], location[1], location[0] + parent.getWidth(), location[1] + parent.getHeight());
		return rect.contains(x, y);
	}

	private Predicate<OverlayInfo> isVisible = new Predicate<OverlayInfo>() {
		@Override
		public Boolean invoke(OverlayInfo obj) {
			return obj == null ? false : obj.visible;
		}
	};

	private Predicate<OverlayInfo> isPinned = new Predicate<OverlayInfo>() {
		@Override
		public Boolean invoke(OverlayInfo obj) {
			return obj != null && pinnedOverlays.contains(obj.name);
		}
	};

	private Predicate<OverlayInfo> isVisibleAndNotMenuOrPinned = new Predicate<OverlayInfo>() {
		@Override
		public Boolean invoke(OverlayInfo obj) {
			return obj.visible
					&& !pinnedOverlays.contains(obj.name)
					&& !obj.name.contains("overlaymenu");			
		}
	};

	private static Predicate<OverlayInfo> isVisibleTheSpecificOverlay(final String location) {
		return new Predicate<OverlayInfo>() {
			@Override
			public Boolean invoke(OverlayInfo obj) {
				// Matches by name only; callers test info.visible themselves.
				if (obj.name.equals(location)) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

}
