package com.renrovo.commons.reactive;

/**
 * An IDisposable whose dispose does nothing unless a subclass overrides it.
 */
public class Disposable implements IDisposable {
	public static final IDisposable empty = new Disposable();

	@Override
	public void dispose() {
	}
}
