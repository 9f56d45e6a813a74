package com.renrovo.commons.reactive;

/**
 * Callback taking one argument and returning nothing.
 */
public interface Action<T> {
	void invoke(T value);
}
