/*
 * Decorates another ILogger, prefixing messages with a snapshot of used and total Java heap, the
 * heap ceiling and native heap allocation, all in kilobytes. The snapshot is taken when the call
 * is made, and the result goes to the matching level on the wrapped logger.
 */
package com.renrovo.commons.common;

import android.os.Debug;

public class MemoryUsageLogger implements ILogger {

    private ILogger baseLogger;

    public MemoryUsageLogger(ILogger baseLogger) {
        this.baseLogger = baseLogger;
    }

    /**
     * Used memory is total minus free: a total of 8192KB and 2048KB free gives U[6144KB/8192KB].
     * Each byte count is divided by 1024 and truncated to an int.
     */
    private String getMemoryString(String message) {
        int totalKb = (int)(Runtime.getRuntime().totalMemory() / 1024);
        int freeKb = (int)(Runtime.getRuntime().freeMemory() / 1024);
        int nativeKb = (int)(Debug.getNativeHeapAllocatedSize() / 1024);

        return "U[" + (totalKb - freeKb) + "KB/" + totalKb + "KB] " +
                "H[" + (int)(Runtime.getRuntime().maxMemory() / 1024) + "KB] " +
                "N[" + nativeKb + "KB] - " + message;

    }

    public void d(String tag, String message) {
        baseLogger.debug(getMemoryString(message));
    }

    public void d(String message) {
    }

    public void debug(String message) {
        baseLogger.debug(getMemoryString(message));
    }

    public void error(String message) {
        baseLogger.error(getMemoryString(message));
    }

    public void fail(String message) {
        baseLogger.fail(getMemoryString(message));
    }

    /**
     * Child loggers are wrapped again so they keep the memory prefix.
     */
    public ILogger getLogger(Object tag) {
        return new MemoryUsageLogger(baseLogger.getLogger(tag));
    }

    public void info(String message) {
        baseLogger.info(getMemoryString(message));
    }

    public void verbose(String message) {
        baseLogger.verbose(getMemoryString(message));
    }

    public void warning(String message) {
        baseLogger.warning(getMemoryString(message));
    }
}
