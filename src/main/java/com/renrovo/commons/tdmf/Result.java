/*
 * Wraps a Future so callers get its value without handling checked exceptions. get blocks until
 * the task finishes; on any exception it logs the message and returns null.
 */
package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;

import java.util.concurrent.Future;

public class Result<T> implements ILoggable {
	private Future<T> future;
	private ILogger logger = NullLogger.instance;
	
	public Result(Future<T> future) {
		this.future = future;
	}
	
	public static <T1> Result<T1> fromFuture(Future<T1> future) {
		return new Result<T1>(future);
	}
	
	public T get() {
		T result = null;
		try {
			// Blocks with no timeout. A null return can mean either a failure or a task that
			// itself returned null.
			result = future.get();
		} catch (Exception e) {
			logger.error("Error while retrieving result: " + e.getMessage());
			result = null;
		}
		
		return result;
	}

	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}
}
