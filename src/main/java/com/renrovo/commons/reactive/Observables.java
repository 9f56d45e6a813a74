/*
 * Turns other sources into Observable sequences: wrapped IObservables, property-change
 * notifications, iterables, numeric ranges, timers, single values and a linear float ramp. Most
 * finite sequences go through the five-argument create. It schedules one Runnable per
 * subscription, which loops over a state value through iterate, condition and selector until the
 * condition fails. Timed sequences instead reschedule a Runnable on the scheduler for each tick.
 * Overloads without a scheduler use CurrentThreadScheduler for finite sequences and
 * ThreadPoolScheduler for timed ones.
 */
package com.renrovo.commons.reactive;

import com.renrovo.commons.common.INotifyPropertyChanged;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class Observables {
	/**
	 * Each subscription is passed straight to source.subscribe, and the source's own disposable is
	 * returned.
	 */
	public static final <T> Observable<T> asObservable(final IObservable<T> source)
	{		
		return new Observable<T>(new Func<IObserver<T>, IDisposable>() {
			@Override public IDisposable invoke(IObserver<T> t) {
				return source.subscribe(t);
			}
		});
	}
	public static final Observable<String> from(final INotifyPropertyChanged source)
	{
		return from(source.onPropertyChanged());
	}
	public static final <T> Observable<T> from(final IObservable<T> source)
	{
		// An existing Observable is returned as is, so it is not wrapped twice.
		return source instanceof Observable ? (Observable<T>)source : asObservable(source);
	}
	public static final <T> Observable<T> fromIt(Iterable<T> enumer)
	{
		return fromIt(enumer, CurrentThreadScheduler.instance); 
	}	
	public static final <T> Observable<T> fromIt(final Iterable<T> enumer, IScheduler scheduler)
	{
		// A null iterable gives an empty sequence. The iterator is taken once, when fromIt is
		// called, and serves as the starting state for every subscription. iterate is null, so
		// next() in the selector does the advancing. For ["a","b"] the loop emits "a", then "b",
		// then hasNext is false and it completes.
		return enumer==null ? Observables.<T>empty() : create(enumer.iterator(), (Predicate<Iterator<T>>)new Predicate<Iterator<T>>() {
			public Boolean invoke(Iterator<T> value) { return value.hasNext(); } },null, new Func<Iterator<T>,T>() { 
				public T invoke(Iterator<T> value) { return value.next(); } }, scheduler);
	}
	public static Observable<Long> range(long from, long count)
	{
		return range(from, count, CurrentThreadScheduler.instance);
	}
	public static Observable<Long> range(final long from, final long count, IScheduler scheduler)
	{
		// max is an exclusive end: range(5,3) emits 5, 6 and 7, then 8<8 fails and the sequence
		// completes. If from+count overflows, max wraps negative and nothing is emitted.
		final long max=from+count;
		return create(from, new Predicate<Long>() { @Override public Boolean invoke(Long value) { return value<max; } }, new Func<Long,Long>() { @Override public Long invoke(Long value) { return value+1; } }, new Func<Long,Long>() { @Override public Long invoke(Long value) { return value; } }, scheduler);
	}
	public static Observable<Long> interval(long initialDelay, final long period, final TimeUnit unit)
	{
		return interval(initialDelay, period, unit, ThreadPoolScheduler.instance);
	}
	public static Observable<Long> interval(final long initialDelay, final long period, final TimeUnit unit, final IScheduler scheduler)
	{
		return new Observable<Long>(new Func<IObserver<Long>, IDisposable>() { 
			@Override public IDisposable invoke(final IObserver<Long> observer) {				
				return new IDisposable() { 
					// disposed and currentDisposable are only changed under lock, so dispose and a
					// tick's rescheduling cannot interleave.
					boolean disposed = false;
					Object lock = new Object();
					// each tick emits the counter and reschedules itself until disposed
					Runnable runnable = new Runnable() { long count=0; @Override public void run() { 
						// onNext runs outside the lock with values 0, 1, 2 and so on. A tick that
						// is already running still delivers its value even if dispose comes
						// meanwhile.
						observer.onNext(count++); 
						synchronized(lock)
						{ 
							if (disposed)
								return;
							// The next tick is scheduled only after onNext returns, so the gap
							// between ticks is period plus the time onNext took.
							currentDisposable = scheduler.schedule(runnable, period, unit); 
						}
					} }; 
					// This field initializer runs when the disposable is built, so ticking starts
					// as soon as someone subscribes.
					IDisposable currentDisposable = scheduler.schedule(runnable, initialDelay, unit);
					@Override public void dispose() { synchronized(lock) { disposed=true; currentDisposable.dispose(); } } 
				}; 
			} });
	}
	public static Observable<Long> every(long interval, TimeUnit unit)
	{
		return every(interval, unit, ThreadPoolScheduler.instance);
	}
	public static Observable<Long> every(long interval, TimeUnit unit, IScheduler scheduler)
	{
		// A zero initial delay means the first value, 0, is scheduled at once.
		return interval(0, interval, unit, scheduler);
	}
	public static <T> Observable<T> yield(T initial, IScheduler scheduler)
	{
		// With no condition, the create loop emits initial once and then completes.
		return Observables.<T,T>create(initial, null, null, null, scheduler);		
	}
	public static <T> Observable<T> yield(final Func<Void,T> func, IScheduler scheduler)
	{
		// func is called once per subscription, with null as its argument, and its result is the
		// only element.
		return create(func, null, null, new Func<Func<Void,T>,T>() { @Override public T invoke(Func<Void,T> value) { return value.invoke(null); } }, scheduler);
	}
	public static Observable<Float> linear(final Float from, final Float to, final long duration, final long update, final TimeUnit unit, final IScheduler scheduler)
	{
		long durationInMillis = TimeUnit.MILLISECONDS.convert(duration, unit);
		long updateInMillis = TimeUnit.MILLISECONDS.convert(update, unit); 
		// Both values are in milliseconds after conversion, so an update below one millisecond
		// becomes 0 and is rejected.
		if (updateInMillis<=0 || durationInMillis<=updateInMillis)
			throw new IllegalArgumentException("duration and rate must be valid");
		final long startedAt = System.currentTimeMillis();
		// Slope per millisecond: going from 0 to 100 over 1000 ms gives 0.1.
		final Float dy = (to - from)/durationInMillis;
		final boolean ascending = to>=from;
		IObservable<Float> observable = every(update, TimeUnit.MILLISECONDS, scheduler).<Float>select(new Func<Long,Float>() { @Override public Float invoke(Long value) {  
			long now = System.currentTimeMillis();
			// Elapsed time counts from the call to linear, not from subscription. With the example
			// above, a tick 250 ms later gives 25, and once the ramp passes to it is clamped to
			// to.
			Float retValue = from+(now-startedAt)*dy;
			if ((ascending && retValue>to) || (!ascending && retValue<to))
				retValue=to;
			return retValue;
		} }).takeUntil(new Predicate<Float>() {
				// Returns true while the value has not reached to, and false at to or on null.
				@Override public Boolean invoke(Float value) { return value==null || value.equals(to) ? false : true; }			
			});
		return from(observable);
	}
	public static <T,TResult> Observable<TResult> create(final T initialState, final Predicate<T> condition, final Func<T,T> iterate, final Func<T,TResult> selector)
	{
		return create(initialState, condition, iterate, selector, CurrentThreadScheduler.instance);
	}
	/**
	 * The first run emits initialState without calling iterate. Each later step calls iterate
	 * before testing the condition. Each emitted element continues the same loop inside run().
	 */
	public static <T,TResult> Observable<TResult> create(final T initialState, final Predicate<T> condition, final Func<T,T> iterate, final Func<T,TResult> selector, final IScheduler scheduler)
	{		
		// Each subscription builds its own Runnable, so state and first are per subscriber. The
		// scheduler's disposable for that Runnable is returned.
		return new Observable<TResult>(new Func<IObserver<TResult>, IDisposable>() { @Override public IDisposable invoke(final IObserver<TResult> observer) { 
			return scheduler.schedule(new Runnable() { T state = initialState; boolean first = true; @Override public void run() { 
				for (;;) {
				boolean cond;
				TResult result;
				try
				{
					// Without a condition, cond stays false, which sends that case to the else
					// branch below.
					cond = false;
					if (first)
						first = false;
					else if (iterate!=null)
						state = iterate.invoke(state);
					if (condition != null)
						cond = condition.invoke(state);
					// Without a selector, state is cast to TResult. When the condition fails,
					// result is null and is not emitted.
					result = cond || condition==null ? (selector==null ? (TResult)state : selector.invoke(state)) : null;
				}
				catch(Exception ex)
				{
					// Exceptions from iterate, condition or selector end the sequence here.
					// Exceptions thrown by the observer's onNext fall outside this try.
					observer.onError(ex);
					return;
				}
				if (cond)
				{
					observer.onNext(result);
				}
				else
				{
					// Without a condition, exactly one element is emitted before completion.
					if (condition == null)
						observer.onNext(result);
					observer.onCompleted();
					return;
				}
				}
			} });
		} });
	}
	public static <T> Observable<T> empty()
	{
		// alwaysFalse fails on the first check, so subscribers get only onCompleted.
		return create((T)null, (Predicate<T>)Predicate.alwaysFalse, null, null);
	}
}
