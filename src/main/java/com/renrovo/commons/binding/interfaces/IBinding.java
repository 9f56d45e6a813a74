package com.renrovo.commons.binding.interfaces;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;

/**
 * One end of a binding: a value read and written along a path of an object, and the changes of
 * that value.
 */
public interface IBinding extends IDisposable {
	/**
	 * Stands for a value that cannot be read, or that must not be set.
	 */
	Object noValue = new Object();

	Object getValue();

	void setValue(Object value);

	Class<?> getValueType();

	/**
	 * Emits (the new value) each time the value may have changed.
	 */
	IObservable<Object> changes();
}
