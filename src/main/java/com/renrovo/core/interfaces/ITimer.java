package com.renrovo.core.interfaces;

import com.renrovo.core.interfaces.ILifeCycleManager;

/**
 * Counts playing time in milliseconds.
 */
public interface ITimer {
	int getLastTimeMillis();
	void setLastTimeMillis(int millis);
	void start(int timerMillis);
	void stop();
}
