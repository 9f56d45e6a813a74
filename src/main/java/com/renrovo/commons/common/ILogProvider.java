/*
 * A destination of product-log messages, with one method for each kind of message; each call
 * carries the tag, the text and the message's level.
 */
package com.renrovo.commons.common;

/**
 * A destination of the product log.
 */
public interface ILogProvider {
	void logDebug(String tag, String message, LoggingLevel level);
	void logError(String tag, String message, LoggingLevel level);
	void logInfo(String tag, String message, LoggingLevel level);
	void logVerbose(String tag, String message, LoggingLevel level);
	void logWarning(String tag, String message, LoggingLevel level);
}
