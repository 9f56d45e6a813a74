package com.renrovo.settings;

/**
 * Product log levels and the remote debug log service.
 */
public class LoggingSettings {
	public String generalLevel = "standard";
	public String playbackLevel = "standard";
	public String debugService = "";
}
