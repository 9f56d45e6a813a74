/*
 * Builds IObservers from callbacks. Callbacks that are not supplied are filled in with the no-op
 * actions from Actions. Every overload ends in AnonymousObserver, which forwards each notification
 * to the stored action.
 */
package com.renrovo.commons.reactive;

public final class Observers {

	public static final <T> IObserver<T> fromActions(final Action<T> next, final Action<Exception> error, final VoidAction completed)
	{
		return new AnonymousObserver<T>(next, error, completed);
	}
	public static final <T> IObserver<T> fromActions(final Action<T> next, final Action<Exception> error)
	{
		return fromActions(next, error, Actions.doNothingVoid());
	}
	public static final <T> IObserver<T> fromActions(final Action<T> next, final VoidAction completed)
	{
		return fromActions(next, Actions.doNothing(), completed);
	}
	public static final <T> IObserver<T> fromAction(final Action<T> next)
	{
		return fromActions(next, Actions.doNothing(), Actions.doNothingVoid());
	}
	public static final <T> IObserver<T> fromAction(final VoidAction completed)
	{
		return fromActions(Actions.<T>doNothing(), Actions.doNothing(), completed);
	}
	public static final <T> IObserver<T> fromError(final Action<Exception> error)
	{
		return fromActions(Actions.<T>doNothing(), error, Actions.doNothingVoid());
	}

	/**
	 * The actions are stored exactly as passed, with no null check, and each notification is
	 * forwarded directly with no tracking of completion or error.
	 */
	private static class AnonymousObserver<T> implements IObserver<T>
	{
		Action<T> onNext;
		Action<Exception> onError;
		VoidAction onCompleted;
		
		public AnonymousObserver(Action<T> aNext, Action<Exception> aError, VoidAction aCompleted)
		{
			this.onNext = aNext;
			this.onError = aError;
			this.onCompleted = aCompleted;
		}

		@Override
		public void onCompleted() {
			onCompleted.invoke();
		}

		@Override
		public void onError(Exception e) {
			onError.invoke(e);
		}

		@Override
		public void onNext(T value) {
			onNext.invoke(value);
		}		
	}
}
