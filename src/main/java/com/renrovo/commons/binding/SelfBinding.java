/*
 * Gives the source object itself as the binding's value, with the source's class as its type, or
 * Object.class for a null source. Writes are ignored, and its change stream is empty because the
 * reference held never changes.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;

/**
 * The source object itself ("this"); it cannot be set and never changes.
 */
public class SelfBinding implements IBinding {
	private final Object source;

	public SelfBinding(Object source, ILogger logger) {
		this.source = source;
	}

	@Override public Object getValue() { return source; }

	@Override public void setValue(Object value) { }

	@Override public Class<?> getValueType() { return source == null ? Object.class : source.getClass(); }

	@Override public IObservable<Object> changes() { return Observables.empty(); }

	@Override public void dispose() { }
}
