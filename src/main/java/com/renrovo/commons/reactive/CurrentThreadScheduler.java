package com.renrovo.commons.reactive;

import java.util.concurrent.TimeUnit;

/**
 * Runs work on the calling thread: at once, or after sleeping for the given delay.
 */
public class CurrentThreadScheduler implements IScheduler {
	public static final CurrentThreadScheduler instance = new CurrentThreadScheduler();

	@Override
	public long now() {
		return System.currentTimeMillis();
	}

	@Override
	public IDisposable schedule(Runnable what) {
		return schedule(what, 0, TimeUnit.MILLISECONDS);
	}

	@Override
	public IDisposable schedule(Runnable what, long dueTime, TimeUnit unit) {
		final ScheduledItem item = new ScheduledItem(what, now() + unit.toMillis(dueTime));
		sleepUntil(item.dueTime);
		item.invoke();
		return item.disposable;
	}

	@Override
	public IDisposable schedule(Runnable what, long times, long period, TimeUnit unit) {
		// The calling thread can run the work only once: a repeat would never hand back control.
		return schedule(what, times, unit);
	}

	@Override
	public void stop(Runnable runnable) {
	}

	private void sleepUntil(long dueTime) {
		long wait = dueTime - now();
		if (wait <= 0)
			return;
		try {
			Thread.sleep(wait);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
