package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IObservable;

/**
 * Tells which overlay (by action name) is open; "" when none. It is also an overlay manager, so
 * its listeners are those of the overlays.
 */
public interface IOverlayStatusManager {
	IObservable<String> getSubject();

	void open(String name);

	void removeListener(IOverlayManager.IOverlayManagerListener listener);
}
