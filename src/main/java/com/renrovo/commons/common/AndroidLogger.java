package com.renrovo.commons.common;

import android.util.Log;

/**
 * Writes to logcat under a tag; a logger got for an object adds the object's class name.
 */
public class AndroidLogger implements ILogger {

	/**
	 * NORMAL leaves out the verbose messages.
	 */
	public enum LoggingLevel { VERBOSE, NORMAL }

	private final String tag;
	private final LoggingLevel level;

	public AndroidLogger(String tag) {
		this(tag, LoggingLevel.NORMAL);
	}

	public AndroidLogger(String tag, LoggingLevel level) {
		this.tag = tag;
		this.level = level;
	}

	@Override
	public void debug(String message) {
		Log.d(tag, message);
	}

	@Override
	public void info(String message) {
		Log.i(tag, message);
	}

	@Override
	public void warning(String message) {
		Log.w(tag, message);
	}

	@Override
	public void error(String message) {
		Log.e(tag, message);
	}

	@Override
	public void fail(String message) {
		Log.wtf(tag, message);
	}

	@Override
	public void verbose(String message) {
		if (level == LoggingLevel.VERBOSE)
			Log.v(tag, message);
	}

	@Override
	public ILogger getLogger(Object tag) {
		String name = tag == null ? "" : tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
		return new AndroidLogger(this.tag + "." + name, level);
	}
}
