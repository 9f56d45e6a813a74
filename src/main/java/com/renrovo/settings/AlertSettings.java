package com.renrovo.settings;

/**
 * Timed alerts: where they are read, how often, and their delay and display times in milliseconds.
 */
public class AlertSettings {
	public boolean enabled;
	public String alertsPath = "";
	public int pollingInterval;
	public int delayTime;
	public int displayTime;
}
