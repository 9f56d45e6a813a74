package com.renrovo.commons.common;

/**
 * Developer log: one method per level; getLogger gives a logger tagged for an object.
 */
public interface ILogger {
	void debug(String message);
	void info(String message);
	void warning(String message);
	void error(String message);
	void fail(String message);
	void verbose(String message);
	ILogger getLogger(Object tag);
}
