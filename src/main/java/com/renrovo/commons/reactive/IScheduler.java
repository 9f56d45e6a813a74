package com.renrovo.commons.reactive;

import java.util.concurrent.TimeUnit;

/**
 * Where and when work runs.
 */
public interface IScheduler {
	long now();
	IDisposable schedule(Runnable what);
	IDisposable schedule(Runnable what, long dueTime, TimeUnit unit);
	IDisposable schedule(Runnable what, long times, long period, TimeUnit unit);
	void stop(Runnable runnable);
}
