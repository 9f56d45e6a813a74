package com.renrovo.commons.reactive;

/**
 * Something that holds a resource or a subscription and can release it.
 */
public interface IDisposable {
	void dispose();
}
