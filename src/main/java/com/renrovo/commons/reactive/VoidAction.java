package com.renrovo.commons.reactive;

/**
 * Callback taking no argument and returning nothing.
 */
public interface VoidAction {
	void invoke();
}
