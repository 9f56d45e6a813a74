/*
 * A logger that discards every call; the private constructor makes the static instance the one
 * shared object.
 */
package com.renrovo.commons.common;

public class NullLogger implements ILogger {
    public static final ILogger instance = new NullLogger();

    private NullLogger() {
    }

    public void d(String tag, String message) {
    }

    public void d(String message) {
    }

    public void debug(String message) {
    }

    public void error(String message) {
    }

    public void fail(String message) {
    }

    /**
     * Child loggers reuse this instance, so they stay silent too.
     */
    public ILogger getLogger(Object tag) {
        return this;
    }

    public void info(String message) {
    }

    public void verbose(String message) {
    }

    public void warning(String message) {
    }
}
