package com.renrovo.core;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;

/**
 * Keeps the name of the open overlay for those who show it; a late subscriber gets the current
 * one. Listeners are removed from the overlay manager.
 */
public class OverlayStatusManager implements IOverlayStatusManager {
	@IInjector.Inject private IOverlayManager overlayManager;

	private final ISubject<String> subject = new ReplaySubject<String>(1);

	@Override
	public IObservable<String> getSubject() {
		return subject;
	}

	@Override
	public void open(String name) {
		subject.onNext(name);
	}

	@Override
	public void removeListener(IOverlayManager.IOverlayManagerListener listener) {
		overlayManager.removeListener(listener);
	}
}
