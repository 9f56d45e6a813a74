package com.renrovo.core.interfaces;


/**
 * The current time, from a time service when one is set.
 */
public interface ITimeProvider {
	void setTimeServiceUrl(String timeServiceUrl);
	long currentTimeMillis();
}
