// Stand-in for the Conviva SDK's SystemSettings (a video analytics service, not rebuilt): the log
// level and whether uncaught exceptions may leave the SDK.
package com.conviva.api;

public class SystemSettings {
    public enum LogLevel { DEBUG, INFO, WARNING, ERROR, NONE }

    public LogLevel logLevel = LogLevel.NONE;
    public boolean allowUncaughtExceptions = false;
}
