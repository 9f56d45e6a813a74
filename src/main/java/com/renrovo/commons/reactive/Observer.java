package com.renrovo.commons.reactive;

/**
 * Base for observers that care only about some of the callbacks; the others do nothing.
 */
public abstract class Observer<T> implements IObserver<T> {
	@Override
	public void onNext(T value) {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onCompleted() {
	}
}
