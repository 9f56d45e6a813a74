/*
 * An IScheduler backed by a single daemon thread, so tasks run one at a time. Each schedule call
 * returns a disposable that cancels the underlying future with interruption. Disposing the
 * scheduler shuts the executor down, and stop does nothing.
 */
package com.renrovo.commons.reactive;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SingleThreadScheduler implements IScheduler, IDisposable {

	protected final ScheduledExecutorService timedExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = Executors.defaultThreadFactory().newThread(r);
			// Daemon threads do not keep the JVM alive when only this scheduler is left running.
			t.setDaemon(true);
			return t;
		}
	});

	public static SingleThreadScheduler newInstance() { return new SingleThreadScheduler(); }

	@Override
	public long now() {
		return System.currentTimeMillis();
	}

	@Override
	public IDisposable schedule(Runnable what) {
		final Future<?> f = timedExecutor.submit(what);
		return new IDisposable() {
			@Override
			public void dispose() {
				// cancel(true) also interrupts the task if it is already running.
				f.cancel(true);
			}
		};
	}

	@Override
	public IDisposable schedule(Runnable what, long dueTime, TimeUnit unit) {
		final ScheduledFuture<?> f = timedExecutor.schedule(what, dueTime, unit);
		return new IDisposable() {
			@Override
			public void dispose() {
				f.cancel(true);
			}
		};
	}

	@Override
	public IDisposable schedule(Runnable what, long times, long period,
			TimeUnit unit) {
		// times is passed as the initial delay. The fixed delay is measured from the end of one
		// run to the start of the next.
		final ScheduledFuture<?> f = timedExecutor.scheduleWithFixedDelay(what, times, period, unit);
		return new IDisposable() {
			@Override
			public void dispose() {
				f.cancel(true);
			}
		};
	}

	@Override
	public void stop(Runnable runnable) {
	}

	@Override
	public void dispose() {
		// shutdownNow drops queued tasks and interrupts the running one. The executor rejects any
		// later schedule call.
		timedExecutor.shutdownNow();
	}
}
