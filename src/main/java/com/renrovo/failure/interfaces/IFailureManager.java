package com.renrovo.failure.interfaces;

import com.renrovo.failure.Failure;

/**
 * Hands each failure sent to the handlers registered for it.
 */
public interface IFailureManager extends IFailureCollector {
	/**
	 * For failures of exactly that class.
	 */
	<T extends Failure> void registerFailureHandler(Class<T> failureClass, IFailureHandler<T> handler);

	/**
	 * For failures of that class or a subclass, at least as severe as minimum.
	 */
	void registerFailureHandlerLoosely(Class<? extends Failure> failureClass, IFailureHandler<Failure> handler, Failure.Severity minimum);
}
