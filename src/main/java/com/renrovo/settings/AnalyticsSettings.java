package com.renrovo.settings;

/**
 * One analytics service: its type and four settings.
 */
public class AnalyticsSettings {
	public String type = "";
	public String setting1 = "";
	public String setting2 = "";
	public String setting3 = "";
	public String setting4 = "";
}
