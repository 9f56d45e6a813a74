/*
 * Applies the alerts section of a Configuration to the AlertSettings held by the settings
 * provider. It pulls the current settings, sets the path and enabled flag, derives polling, delay
 * and display times through the injected time parser, and pushes the settings back. Missing,
 * rejected or too-small times fall back to the constants below, with messages sent to the product
 * logger. Without an alerts section, only a log entry is added and the pulled settings are pushed
 * back unchanged.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.AlertSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterAlerts implements IConfiguratorInterpreter {
		
	private Map<String, String> settingsMapAlerts = new HashMap<String, String>();
		
	/**
	 * Fallback used when parseTime rejects pollinginterval; 60000 ms is 60 seconds.
	 */
	private static final int DEFAULT_POLL_INTERVALL = 60000; 	// milliseconds
	private static final int DEFAULT_DELAY_TIME = 0; 			// milliseconds
	/**
	 * Floor for a parsed polling interval; a parsed 2000 is raised to 5000.
	 */
	private static final int MIN_POLL_INTERVALL = 5000; 		// milliseconds
	private static final int DEFAULT_DISPLAY_TIME = 5000; 		// milliseconds
	/**
	 * Floor for display time, applied after either parsing or the fallback.
	 */
	private static final int MINIMUM_DEFAULT_DISPLAY_TIME = 3000; // milliseconds
	
	@IInjector.Inject private IProductLogger divaLogger;
	@IInjector.Inject private ITimeParser timeParser;
	@IInjector.Inject private ISettingsProvider settingsProvider;
	private AlertSettings alertSettings;
	
	@Override
	public void settingsInterpreter(Configuration configuration) {
		// The section key must match the XML tag name as written; parameter keys are lower-case
		// because the parser lower-cases names.
		settingsMapAlerts = configuration.configurationMap.get("alerts");
		alertSettings = settingsProvider.pull(AlertSettings.class);
			
		if (settingsMapAlerts!=null) {
			// A missing alertspath keeps the previous path. An empty path logs and clears enabled.
			// enabled is set to true only for a non-empty path.
			alertSettings.alertsPath = settingsMapAlerts.get("alertspath")==null?alertSettings.alertsPath:settingsMapAlerts.get("alertspath");
			// Ensure alertspath is not empty or equal "":
			if (alertSettings.alertsPath.equals("")) {
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Value missing or empty for alerts path, disabling it. Configuration section: alerts, parameter: alertsPath", "error", "alerts");
				alertSettings.enabled=false;
			} else {
				alertSettings.enabled=true;
			}
			
			// This only logs. The value still goes to parseTime below, so the 60000 default
			// applies only if that call throws IllegalArgumentException.
			if((settingsMapAlerts.get("pollinginterval")==null)||(settingsMapAlerts.get("pollinginterval").equals(""))) {
				divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '60 secs' is set. Configuration section: alerts, parameter: pollingInterval", "warning", "alerts");
			}
			// To avoid typing mistakes, check the type of the polling Interval
			// If the value is wrong let's use the default one:
			int tmpPollingInterval;
			try {
				// Example: a result of 2000 is raised to 5000, while a rejected value takes the
				// 60000 fallback, which skips the floor check.
				tmpPollingInterval = timeParser.parseTime(settingsMapAlerts.get("pollinginterval"),false);
				if (tmpPollingInterval<MIN_POLL_INTERVALL) {
					divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: alerts polling interval set to '"+settingsMapAlerts.get("pollinginterval")+"', using 5 secs as default. Configuration section: alerts, parameter: pollingInterval", "warning", "alerts");
					tmpPollingInterval = MIN_POLL_INTERVALL;
				}
			}
			catch( IllegalArgumentException e) {
				tmpPollingInterval = DEFAULT_POLL_INTERVALL;
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Wrong value: '"+settingsMapAlerts.get("pollinginterval")+"', default value '60 secs' is set. Configuration section: alerts, parameter: pollingInterval", "warning", "alerts");
			}
			
			alertSettings.pollingInterval = tmpPollingInterval;
			
			if((settingsMapAlerts.get("delaytime")==null)||(settingsMapAlerts.get("delaytime").equals(""))) {
				divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '0 secs' is set. Configuration section: alerts, parameter: delayTime", "warning", "alerts");
			}
			// To avoid typing mistakes, check the type of the delay Time
			// If the value is wrong let's use the default one:
			int tmpDelayTime;
			try {
				// Delay time has no floor, so whatever parseTime returns is stored.
				tmpDelayTime = timeParser.parseTime(settingsMapAlerts.get("delaytime"),false);
			}
			catch( IllegalArgumentException e) {
				tmpDelayTime = DEFAULT_DELAY_TIME;
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Wrong value: '"+settingsMapAlerts.get("delaytime")+"', default value '0 secs' is set. Configuration section: alerts, parameter: delayTime", "warning", "alerts");
			}
			
			alertSettings.delayTime = tmpDelayTime;
			
			if((settingsMapAlerts.get("displaytime")==null)||(settingsMapAlerts.get("displaytime").equals(""))) {
				divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '5 secs' is set. Configuration section: alerts, parameter: displayTime", "warning", "alerts");
			}
			// Check type in case of typing mistakes
			// if wrong then use the default value:
					
			int tmpDisplayTime;
			// Unlike polling and delay, a missing or empty displaytime is replaced by this string
			// before parsing instead of relying on the catch.
			String strDisplayTime = "00:05";		
			if((settingsMapAlerts.get("displaytime")!=null)&&(!settingsMapAlerts.get("displaytime").equals(""))) {
				strDisplayTime = settingsMapAlerts.get("displaytime");
			}
			
			try {
				tmpDisplayTime = timeParser.parseTime(strDisplayTime,false);
			}
			catch(IllegalArgumentException e) {
				tmpDisplayTime = DEFAULT_DISPLAY_TIME;
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Wrong value: '"+settingsMapAlerts.get("displaytime")+"', default value '5 secs' is set. Configuration section: alerts, parameter: displaytime", "warning", "alerts");
			}
			
			// The floor also sees the 5000 fallback, which passes it; a parsed 1000 becomes 3000.
			if (tmpDisplayTime<MINIMUM_DEFAULT_DISPLAY_TIME) {
				divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: alerts displayTime interval set to '"+settingsMapAlerts.get("displaytime")+"', using 3 secs as default. Section: alerts. Parameter: displayTime", "warning", "alerts");
				tmpDisplayTime = MINIMUM_DEFAULT_DISPLAY_TIME;
			}
			alertSettings.displayTime = tmpDisplayTime;
		}
		else {
			divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'alerts' is disabled", "warning", "alerts");
		}
		// Pushed on every call, including when the section is absent.
		settingsProvider.push(alertSettings);
	}
}
