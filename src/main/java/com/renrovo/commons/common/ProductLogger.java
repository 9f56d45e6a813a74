/*
 * Routes log messages to every registered provider, filtered by a configured level and sent to the
 * provider method that matches the message category. A message either goes out at once through
 * deliverLog or is queued by addOnBucket and later flushed by deliverLogFromBucket. Providers are
 * keyed by an id string. The level string given at construction or through setLoggingSettingsLevel
 * is converted to a number once and compared against each message's level on every delivery.
 */
package com.renrovo.commons.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductLogger implements IProductLogger {

    // Category
    public static class DivaLogCategory {

        /**
         * Category names are matched case-insensitively in deliverLog, so "Error" and "ERROR" both
         * reach logError.
         */
        public static final String debug = "debug";
        public static final String error = "error";
        public static final String info = "info";
        public static final String verbose = "verbose";
        public static final String warning = "warning";
    }

    /**
     * Non-static inner class, so every queued entry is tied to the logger instance that created it
     * in addOnBucket.
     */
    public class ItemOfLogBucket {

        public String category;
        public String label;
        public LoggingLevel level;
        public String message;
    }

    public ProductLogger(final boolean logDebugEnabled, final String logLevel) {
        debugMode = logDebugEnabled;
        loggingSettingsLevel = logLevel;
        // The level is converted here rather than on each call, so deliverLog compares two ints;
        // an unrecognised string falls back to the STANDARD value.
        loggingLevelFromSettingsTranslated = translateLevel(loggingSettingsLevel);
    }

    /**
     * The constructor body runs after field initializers, so this 0 is always replaced by the
     * translated constructor argument.
     */
    private int loggingLevelFromSettingsTranslated = 0;
    private Map<String, ILogProvider> listOfLogProvider = new HashMap<String, ILogProvider>();
    /**
     * Deferred entries, kept in insertion order until deliverLogFromBucket sends and clears them.
     */
    private List<ItemOfLogBucket> listOfLogOnBucket = new ArrayList<ItemOfLogBucket>();
    private static final String verbose = "verbose";
    private static final String debug = "debug";
    private boolean debugMode;
    private String loggingSettingsLevel;

    @Override
    public void addOnBucket(final LoggingLevel level, final String message, final String category, final String label) {
        ItemOfLogBucket item = new ItemOfLogBucket();
        item.level = level;
        item.message = message;
        item.category = category;
        item.label = label;

        // No level check happens on queueing; filtering is left to delivery time.
        listOfLogOnBucket.add(item);
    }

    @Override
    public void deliverLog(final LoggingLevel level, final String message, final String category, final String label) {
        // A message passes only when the configured number is at least the message level's value.
        // The comparison runs before the provider check, so a filtered message costs no list
        // copies.
        if (loggingLevelFromSettingsTranslated >= level.getValue()) {
            if (listOfLogProvider.isEmpty()) {
                return;
            }

            // A category that matches none of the five names is silently dropped.
            if (category.equalsIgnoreCase(DivaLogCategory.error)) {

                // Iterating a snapshot instead of the live map values means a provider that
                // registers another provider during its callback does not disturb this loop.
                ArrayList<ILogProvider> localListOfLogProvider = new ArrayList<ILogProvider>(listOfLogProvider.values());

                for (ILogProvider item : localListOfLogProvider) {

                    item.logError(label, message, level);
                }

            } else if (category.equalsIgnoreCase(DivaLogCategory.debug)) {

                ArrayList<ILogProvider> localListOfLogProvider = new ArrayList<ILogProvider>(listOfLogProvider.values());

                for (ILogProvider item : localListOfLogProvider) {

                    item.logDebug(label, message, level);
                }

            } else if (category.equalsIgnoreCase(DivaLogCategory.info)) {

                ArrayList<ILogProvider> localListOfLogProvider = new ArrayList<ILogProvider>(listOfLogProvider.values());

                for (ILogProvider item : localListOfLogProvider) {

                    item.logInfo(label, message, level);
                }

            } else if (category.equalsIgnoreCase(DivaLogCategory.verbose)) {

                ArrayList<ILogProvider> localListOfLogProvider = new ArrayList<ILogProvider>(listOfLogProvider.values());

                for (ILogProvider item : localListOfLogProvider) {

                    item.logVerbose(label, message, level);
                }

            } else if (category.equalsIgnoreCase(DivaLogCategory.warning)) {

                ArrayList<ILogProvider> localListOfLogProvider = new ArrayList<ILogProvider>(listOfLogProvider.values());

                for (ILogProvider item : localListOfLogProvider) {

                    item.logWarning(label, message, level);
                }

            }
        }
    }

    @Override
    public void deliverLogFromBucket() {
        if (listOfLogOnBucket.size() == 0) {
            return;
        }

        // Each entry is checked against the level in force now, not when it was queued, so raising
        // the level before flushing lets more entries through.
        for (ItemOfLogBucket item : listOfLogOnBucket) {

            deliverLog(item.level, item.message, item.category, item.label);
        }

        // Clearing after the loop means nothing is delivered twice on a second call. If a provider
        // throws, the loop stops and the whole bucket, including entries already sent, stays
        // queued.
        listOfLogOnBucket.clear();
    }

    @Override
    public void prepareLogForMinimumValue(final String message, final String minimumValue, final String itemName, final String itemParentParam, final String itemParam,
        final String label, final boolean immediately) {
        if (immediately) {
            // Always a DETAILED warning, so it appears only when the configured level is high
            // enough to admit DETAILED.
            deliverLog(LoggingLevel.DETAILED, message, DivaLogCategory.warning, label);
        } else {
            addOnBucket(LoggingLevel.DETAILED, message, DivaLogCategory.warning, label);
        }
    }

    @Override
    public void prepareLogForMissingOrEmpty(final String value, final String itemName, final String itemParentParam, final String itemParam, final String label,
        final boolean allLogs, final boolean immediately) {
        // Value missing or empty for '{0}', using {1} as default. Configuration section: {2}, parameter
        // in items: {3}
        String message;

        if (immediately) {

            // The message is built from the inputs, so a null value or name is printed as "null".
            // Missing-value notices go out as DETAILED warnings, a lower priority than the
            // STANDARD errors used for wrong values.
            message =
                "Value missing or empty for '" + itemParam + "', using " + value + " as default. Configuration section: " + itemName + ", parameter in items: " +
                    itemParentParam;
            deliverLog(LoggingLevel.DETAILED, message, DivaLogCategory.warning, label);

        } else {

            message =
                "Value missing or empty for '" + itemParam + "', using " + value + " as default. Configuration section: " + itemName + ", parameter in items: " +
                    itemParentParam;
            addOnBucket(LoggingLevel.DETAILED, message, DivaLogCategory.warning, label);
        }
    }

    @Override
    public void prepareLogForWrong(final String wrongValue, final String value, final String itemName, final String itemParentParam, final String itemParam,
        final String label, final boolean immediately) {
        // Wrong value '{0}' for '{1}', using {2} as default. Configuration section: {3}, parameter in
        // items: {4}
        String message;

        if (immediately) {

            message =
                "Wrong value '" + wrongValue + "' for '" + itemParam + "', using " + value + " as default. Configuration section: " + itemName + ", parameter in items: " +
                    itemParentParam;
            // A wrong value is an error at STANDARD, the same level an unknown settings string
            // falls back to, so with the fallback level it still gets through.
            deliverLog(LoggingLevel.STANDARD, message, DivaLogCategory.error, label);

        } else {

            message =
                "Wrong value '" + wrongValue + "' for '" + itemParam + "', using " + value + " as default. Configuration section: " + itemName + ", parameter in items: " +
                    itemParentParam;
            addOnBucket(LoggingLevel.STANDARD, message, DivaLogCategory.error, label);
        }
    }

    @Override
    public void registerLogProvider(final String idEnv, final ILogProvider logProvider) {
        // The first provider registered under an id wins; a later registration with the same id is
        // ignored rather than replacing it.
        if (listOfLogProvider.containsKey(idEnv)) {
            return;
        }
        listOfLogProvider.put(idEnv, logProvider);
    }

    @Override
    public void setLoggingSettingsLevel(final String newLevel) {
        // Avoid debug level when debugMode is not enabled
        if (debugMode == false && newLevel.equals(debug)) {
            // Without debug mode, a request for "debug" is lowered to "verbose" before
            // translation. A null newLevel throws NullPointerException here.
            loggingSettingsLevel = verbose;
        } else {
            loggingSettingsLevel = newLevel;
        }
        loggingLevelFromSettingsTranslated = translateLevel(loggingSettingsLevel);
    }

    private int translateLevel(final String level) {

        // Each branch compares against the enum constant's string form ignoring case; a null level
        // throws NullPointerException.
        if (level.equalsIgnoreCase(LoggingLevel.NONE.toString())) {
            return LoggingLevel.NONE.getValue();
        } else if (level.equalsIgnoreCase(LoggingLevel.STANDARD.toString())) {
            return LoggingLevel.STANDARD.getValue();
        } else if (level.equalsIgnoreCase(LoggingLevel.DETAILED.toString())) {
            return LoggingLevel.DETAILED.getValue();
        } else if (level.equalsIgnoreCase(LoggingLevel.VERBOSE.toString())) {
            return LoggingLevel.VERBOSE.getValue();
        } else if (level.equalsIgnoreCase(LoggingLevel.DEBUG.toString())) {
            return LoggingLevel.DEBUG.getValue();
        }

        // Any unrecognised string, such as "loud", is treated as STANDARD instead of failing.
        return LoggingLevel.STANDARD.getValue();
    }

}
