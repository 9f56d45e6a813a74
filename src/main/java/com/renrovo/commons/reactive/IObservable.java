package com.renrovo.commons.reactive;

/**
 * A push-based sequence; disposing the returned subscription stops the delivery.
 */
public interface IObservable<T> {
	IDisposable subscribe(IObserver<T> observer);
}
