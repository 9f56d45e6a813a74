/*
 * Pushes each value to the observers subscribed at that moment, then ends them with a single error
 * or completion. The end is recorded in completed or error under the subject's monitor, so a later
 * subscriber is ended at once instead of joining. ReplaySubject reuses observers, unsubscriber and
 * end.
 */
package com.renrovo.commons.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hot sequence: every value received goes to the observers subscribed at that moment. After an
 * error or a completion, new subscribers get that end at once.
 */
public class Subject<T> implements ISubject<T> {
	/**
	 * Copy-on-write, so each loop walks a snapshot and an observer may unsubscribe during a
	 * callback without disturbing the loop.
	 */
	protected final List<IObserver<T>> observers = new CopyOnWriteArrayList<IObserver<T>>();
	protected boolean completed;
	protected Exception error;

	@Override
	public IDisposable subscribe(final IObserver<T> observer) {
		synchronized (this) {
			if (!completed && error == null) {
				observers.add(observer);
				return unsubscriber(observer);
			}
		}
		end(observer);
		return Disposable.empty;
	}

	protected IDisposable unsubscriber(final IObserver<T> observer) {
		return new IDisposable() {
			@Override public void dispose() {
				observers.remove(observer);
			}
		};
	}

	/**
	 * Sends the recorded end: the stored error if there is one, else a completion.
	 */
	protected void end(IObserver<T> observer) {
		if (error != null)
			observer.onError(error);
		else
			observer.onCompleted();
	}

	@Override
	public void onNext(T value) {
		if (completed || error != null)
			return;
		for (IObserver<T> o : observers)
			o.onNext(value);
	}

	@Override
	public void onError(Exception e) {
		synchronized (this) {
			if (completed || error != null)
				return;
			// Recording the end under the lock means only the first of concurrent onError and
			// onCompleted calls notifies anyone.
			error = e;
		}
		for (IObserver<T> o : observers)
			o.onError(e);
		observers.clear();
	}

	@Override
	public void onCompleted() {
		synchronized (this) {
			if (completed || error != null)
				return;
			completed = true;
		}
		for (IObserver<T> o : observers)
			o.onCompleted();
		observers.clear();
	}

	/**
	 * Drops every subscriber without notice.
	 */
	@Override
	public void dispose() {
		observers.clear();
	}
}
