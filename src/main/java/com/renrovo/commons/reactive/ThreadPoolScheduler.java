/*
 * Backs the scheduler contract with one pool of four daemon threads, shared through instance. Each
 * schedule call submits to the pool and wraps the returned Future in a disposable that cancels it.
 */
package com.renrovo.commons.reactive;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a shared pool of daemon threads; tasks may run side by side.
 */
public class ThreadPoolScheduler implements IScheduler {
	public static final ThreadPoolScheduler instance = new ThreadPoolScheduler();

	private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4, new ThreadFactory() {
		@Override public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "diva-pool");
			t.setDaemon(true);
			return t;
		}
	});

	@Override
	public long now() {
		return System.currentTimeMillis();
	}

	@Override
	public IDisposable schedule(Runnable what) {
		return cancelling(pool.submit(what));
	}

	@Override
	public IDisposable schedule(Runnable what, long dueTime, TimeUnit unit) {
		return cancelling(pool.schedule(what, dueTime, unit));
	}

	@Override
	public IDisposable schedule(Runnable what, long times, long period, TimeUnit unit) {
		// times is passed as the initial delay before the first run; each later run starts period
		// after the previous one ends.
		return cancelling(pool.scheduleWithFixedDelay(what, times, period, unit));
	}

	@Override
	public void stop(Runnable runnable) {
	}

	private static IDisposable cancelling(final Future<?> f) {
		return new IDisposable() {
			@Override public void dispose() {
				// false lets a run already under way finish; only pending and later runs are
				// cancelled.
				f.cancel(false);
			}
		};
	}
}
