/*
 * Fetches the current time over HTTP from a configured time service, reading seconds from an XML
 * reply and converting them to milliseconds. Calls made on the main thread are handed to a cached
 * thread pool and waited on, while other threads call the service directly. setTimeServiceUrl
 * supplies the address before any fetch. The executor is assigned only in created, so main-thread
 * calls depend on injection having completed. Every failure path ends in a nonzero time, with the
 * local clock as the last resort.
 */
package com.renrovo.core.interfaces;

import android.os.Looper;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpProvider;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.TimeServiceParser;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestTimeProvider implements ITimeProvider {
	
	/**
	 * Main thread id, captured at construction and compared with the calling thread's id on each
	 * call.
	 */
	private int UIthreadID = (int) Looper.getMainLooper().getThread().getId();

	private HttpTextProvider provider = new HttpTextProvider();
	private String timeServiceUrl;
	private ExecutorService executor;

	@IInjector.Inject
	IProductLogger logger;
	
	@IInjector.InjectCompleted
	@SuppressWarnings("unused")
	protected void created() {
		executor = Executors.newCachedThreadPool();
	}
	
	@Override
	public void setTimeServiceUrl(String timeServiceUrl) {
		this.timeServiceUrl = timeServiceUrl;
	}
	
	@Override
	public long currentTimeMillis() {
		// network access is not allowed on the UI thread, so run the request on a worker
		if (Thread.currentThread().getId() == UIthreadID) {
			try {
				// get() blocks the caller until the worker returns, so the main thread still waits
				// for the network result.
				return executor.submit(new Callable<Long>() {
					@Override
					public Long call() throws Exception {
						return getTimeFromServer();
					}
				}
				).get();
			} catch (InterruptedException e) {
				// An interrupt or a failure inside the worker falls back to the local clock.
				return System.currentTimeMillis();
			} catch (ExecutionException e) {
				return System.currentTimeMillis();
			}
		}
		else {
			return getTimeFromServer();
		}
	}
	
	private long getTimeFromServer() {
		long now;
		TimeServiceParser parser = new TimeServiceParser();	
		try {
			Exceptional<String> response = provider.getContent(timeServiceUrl);
			if (!response.hasValue()) {
				logger.deliverLog(LoggingLevel.STANDARD, "Error on server time service call", "error", "Streamprotection");
				now = System.currentTimeMillis();  // time is not available from server. Use local time instead.
			}
			else {
				// The service reports seconds, and 1000L keeps the multiplication in long
				// arithmetic, so 5 becomes 5000.
				now = 1000L * parser.getTimeSecondsFromXml(response.value());
				logger.deliverLog(LoggingLevel.STANDARD, "The server time service returned: " + now, "info", "Streamprotection");
			}
		} catch (Exception exc) {
			// Any exception, including a parse failure, falls back to the remote time recorded for
			// the last HTTP request. A 0 there is replaced below.
			now = HttpProvider.getLastRequestTimeInfo().remoteResponseTime;
		}
		// Zero counts as no time available, whichever branch produced it.
		if (now == 0) now = System.currentTimeMillis();
		return now;
	}
}
