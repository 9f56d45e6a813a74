package com.renrovo.commons.reactive;

/**
 * Callback taking one argument and returning a TR result.
 */
public interface Func<T, TR> {
	TR invoke(T value);
}
