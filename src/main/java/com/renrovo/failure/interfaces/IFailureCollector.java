package com.renrovo.failure.interfaces;

import com.renrovo.failure.Failure;

/**
 * Where failures are sent.
 */
public interface IFailureCollector {
	void sendFailure(Failure failure);
}
