package com.renrovo.commons.reactive;

/**
 * Both an observer and an observable: what it receives it hands on to its subscribers.
 */
public interface ISubject<T> extends IObservable<T>, IObserver<T>, IDisposable {
}
