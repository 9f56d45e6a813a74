/*
 * Binds a path of several steps. It watches the first step with a one-way PropertyBinding and asks
 * the factory for a binding of the remaining steps on that step's current value. Whenever the
 * first step reports a change, the rest is disposed and made anew on the new value, and
 * subscribers of changes are moved over to it. The field holding the rest is guarded by the
 * object's monitor.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.commons.binding.interfaces.IBindingFactory;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.SerialDisposable;

import java.util.List;

/**
 * A path of several steps: the first step's value is the source of the binding of the rest,
 * which is made again whenever that value changes.
 */
public class ChainedBinding implements IBinding {
	private final PropertyBinding head;
	private final List<String> tail;
	private final boolean twoWays;
	private final IBindingFactory factory;
	/**
	 * Null while the first step has no value; the getters then answer noValue or Object.class, and
	 * setting does nothing.
	 */
	private IBinding rest;

	public ChainedBinding(Object source, String tokenName, List<String> followingTokens, boolean twoWays, IBindingFactory factory, ILogger logger) {
		// The head is made one way; writes go only to the rest of the path.
		this.head = new PropertyBinding(source, tokenName, false, logger);
		this.tail = followingTokens;
		this.twoWays = twoWays;
		this.factory = factory;
		// Building the rest here lets getValue and setValue work before anyone subscribes to
		// changes.
		rebuild();
	}

	private synchronized IBinding rebuild() {
		if (rest != null)
			rest.dispose();
		Object value = head.getValue();
		// A head of null or noValue leaves no rest, so for "A.B" with A null the chain reads as
		// noValue.
		rest = value == null || value == noValue ? null : factory.create(value, tail, twoWays);
		return rest;
	}

	@Override
	public synchronized Object getValue() {
		return rest == null ? noValue : rest.getValue();
	}

	@Override
	public synchronized void setValue(Object value) {
		if (rest != null)
			rest.setValue(value);
	}

	@Override
	public synchronized Class<?> getValueType() {
		return rest == null ? Object.class : rest.getValueType();
	}

	/**
	 * Changes of the first step make the rest anew and count as changes; so do the changes of the
	 * rest.
	 */
	@Override
	public IObservable<Object> changes() {
		return new Observable<Object>(new Func<IObserver<Object>, IDisposable>() {
			@Override public IDisposable invoke(final IObserver<Object> observer) {
				final SerialDisposable inner = new SerialDisposable();
				final Observer<Object> forward = new Observer<Object>() {
					@Override public void onNext(Object value) { observer.onNext(value); }
				};
				// The current rest is subscribed under the lock so that a rebuild cannot replace
				// it in between.
				synchronized (ChainedBinding.this) {
					if (rest != null)
						inner.setDisposable(rest.changes().subscribe(forward));
				}
				// On each change of the first step, the rest is rebuilt and the inner subscription
				// is moved to the new rest, or set to null when there is none.
				final IDisposable outer = head.changes().subscribe(new Observer<Object>() {
					@Override public void onNext(Object value) {
						IBinding now = rebuild();
						inner.setDisposable(now == null ? null : now.changes().subscribe(forward));
						// The value emitted is that of the whole chain, read after the rebuild,
						// not the head's new value.
						observer.onNext(getValue());
					}
				});
				return new IDisposable() {
					@Override public void dispose() {
						outer.dispose();
						inner.dispose();
					}
				};
			}
		});
	}

	@Override
	public synchronized void dispose() {
		if (rest != null)
			rest.dispose();
		// Clearing the rest makes later reads answer noValue and later writes do nothing.
		rest = null;
	}
}
