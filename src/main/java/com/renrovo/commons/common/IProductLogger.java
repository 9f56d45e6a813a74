package com.renrovo.commons.common;

/**
 * The product log: messages filtered by the configured level and handed to the registered
 * providers, at once or later from a bucket.
 */
public interface IProductLogger extends ILogMessageProvider {
	void addOnBucket(LoggingLevel level, String message, String category, String label);
	void deliverLog(LoggingLevel level, String message, String category, String label);
	void deliverLogFromBucket();
	void prepareLogForMinimumValue(String message, String minimumValue, String itemName, String itemParentParam, String itemParam, String label, boolean immediately);
	void prepareLogForMissingOrEmpty(String value, String itemName, String itemParentParam, String itemParam, String label, boolean allLogs, boolean immediately);
	void prepareLogForWrong(String wrongValue, String value, String itemName, String itemParentParam, String itemParam, String label, boolean immediately);
	void registerLogProvider(String idEnv, ILogProvider logProvider);
	void setLoggingSettingsLevel(String newLevel);
}
