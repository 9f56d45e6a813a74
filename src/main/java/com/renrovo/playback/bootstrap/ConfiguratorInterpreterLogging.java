/*
 * Reads the logging section into the LoggingSettings held by the settings provider and pushes them
 * back. Unlike the colour interpreter, a present section resets a missing level to "standard" and
 * a missing debugservice to an empty string instead of keeping earlier values. Without the
 * section, the pulled settings are pushed back unchanged.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.LoggingSettings;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterLogging implements IConfiguratorInterpreter {
	
	private Map<String, String> settingsMapLogging = new HashMap<String, String>();
	@IInjector.Inject private ISettingsProvider settingsProvider;
	private LoggingSettings loggingSettings;
	
	@Override
	public void settingsInterpreter(Configuration configuration) {
		settingsMapLogging = configuration.configurationMap.get("logging");
		loggingSettings = settingsProvider.pull(LoggingSettings.class);
		if (settingsMapLogging!=null) {
			// Example: a section with only playbackLevel=verbose gives generalLevel standard,
			// playbackLevel verbose and debugService empty.
			loggingSettings.generalLevel = (settingsMapLogging.get("generallevel")==null?"standard":settingsMapLogging.get("generallevel"));
			loggingSettings.playbackLevel = (settingsMapLogging.get("playbacklevel")!=null?settingsMapLogging.get("playbacklevel"):"standard");
			loggingSettings.debugService = (settingsMapLogging.get("debugservice")==null?"":settingsMapLogging.get("debugservice"));
		}
		settingsProvider.push(loggingSettings);
	}

}
