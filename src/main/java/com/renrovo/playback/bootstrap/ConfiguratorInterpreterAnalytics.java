/*
 * Copies the "tracking" section of a parsed configuration into AnalyticsSettings entries.
 * settingsInterpreter pulls the list from the settings provider, appends one entry per item and
 * pushes that list back. A missing section is logged as a warning, and then nothing is pushed.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.AnalyticsSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.List;
import java.util.Map;

/**
 * Reads the items of the "tracking" section (type, setting1 to setting4) into AnalyticsSettings,
 * one per item; the same section makes Diva bind comScore and Tag Manager.
 */
public class ConfiguratorInterpreterAnalytics implements IConfiguratorInterpreter {
	@IInjector.Inject private ISettingsProvider settingsProvider;
	@IInjector.Inject private IProductLogger divaLogger;

	@Override
	public void settingsInterpreter(Configuration configuration) {
		List<Map<String, String>> items = configuration.configurationMapList.get("tracking");
		// Pulled before the null check, but pushed back only when the section exists.
		List<AnalyticsSettings> list = settingsProvider.pullList(AnalyticsSettings.class);
		if (items == null) {
			divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'tracking' is disabled, no analytics service is set", "warning", "analytics");
			return;
		}
		for (Map<String, String> item : items) {
			AnalyticsSettings settings = new AnalyticsSettings();
			// A missing key keeps the AnalyticsSettings default, while a key that is present, even
			// an empty one, replaces it.
			settings.type = item.get("type") == null ? settings.type : item.get("type");
			// An empty type is logged as an error, but the item is still added to the list.
			if (settings.type.equals(""))
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Missing or empty parameter for an analytics item (Configuration section: tracking, parameter: type)", "error", "analytics");
			settings.setting1 = item.get("setting1") == null ? settings.setting1 : item.get("setting1");
			settings.setting2 = item.get("setting2") == null ? settings.setting2 : item.get("setting2");
			settings.setting3 = item.get("setting3") == null ? settings.setting3 : item.get("setting3");
			settings.setting4 = item.get("setting4") == null ? settings.setting4 : item.get("setting4");
			list.add(settings);
		}
		// A single push after the loop, so an empty item list still pushes the pulled list back
		// unchanged.
		settingsProvider.pushList(list);
	}
}
