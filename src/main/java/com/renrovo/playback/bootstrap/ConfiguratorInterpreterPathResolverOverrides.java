/*
 * Copies each entry of the "pathresolveroverrides" configuration section into the path composer as
 * a placeholder override. Each value is first passed through compose before it is stored under its
 * key. A missing section does nothing.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterPathResolverOverrides implements IConfiguratorInterpreter{
    private Map<String, String> settingsMapPathResolverOverrides = new HashMap<String, String>();
    private static final String UNDEFINED = "undefined";

    @IInjector.Inject private IPathComposer pathComposer;
	@IInjector.Inject private IProductLogger logger;


    public void settingsInterpreter(Configuration settings)
    {
        settingsMapPathResolverOverrides = settings.configurationMap.get("pathresolveroverrides");
        // check tags
        if (settingsMapPathResolverOverrides != null) {
            for (Map.Entry<String, String> entry : settingsMapPathResolverOverrides.entrySet()) {
                // Entries with null values are skipped without a log.
                if (entry.getValue() != null) {

					String value = pathComposer.compose(entry.getValue());
					// An empty composed value is stored as "undefined", so the placeholder is
					// never set to an empty string.
					value = (value.equals("")) ? UNDEFINED : value;

					pathComposer.setEntry(entry.getKey(), value);
					// Only the placeholder name is logged, not the resolved value.
					logger.deliverLog(LoggingLevel.VERBOSE, "Path resolver placeholder override: name:'" + entry.getKey() + "'.", "info", "pathresolver");
                }
            }
        }
    }
}
