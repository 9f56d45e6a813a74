/*
 * Turns XML settings text into a Configuration by walking the children of the first settings
 * element twice. The first pass takes sections with an empty platforms attribute, and the second
 * takes those whose platforms contain android, so platform sections add to, override or remove the
 * general ones. A section with items > item children becomes a list of parameter maps; any other
 * section becomes one map of its parameter elements. The Configuration is a field created once, so
 * repeated parse calls on one parser add to the same object and return it.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.commons.common.IParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class ConfigurationParser implements IParser<Configuration> {
	private Configuration configuration = new Configuration();
	private Context context = null;

	public ConfigurationParser(Context context)
	{
		this.context = context;
	}
	
	private void createMapConfiguration(Element settings, String currentPlatform)
	{
		// A section passes only when its platforms attribute fits the pass: on the empty pass it
		// must be empty, and on a named pass it must contain the name case-sensitively, so
		// platforms="ios,android" matches the android pass. enabled counts as true in any case or
		// when empty. Exactly "false" removes the section's earlier entry, and any other value
		// leaves everything untouched.
		for (Element section : settings.children())
        {
			// The result also decides which of the two maps a disabled section is removed from.
			Elements items = section.select("items > item");
            
			// Platform:
			if ((safeAttr(section, "platforms").toLowerCase().equals(currentPlatform) && currentPlatform.equals("")) || (!currentPlatform.equals("") && safeAttr(section, "platforms").contains(currentPlatform)))
			{
				// Enabled:
				if (safeAttr(section, "enabled").toLowerCase().equals("true") || safeAttr(section, "enabled").equals("")) 
				{
                    // For each parameter within this section:
					if (items.size() > 0)
					{
						// Reusing an existing list appends the android items after the general
						// ones instead of replacing them.
						List<Map<String, String>> mapList = configuration.configurationMapList.get(section.tagName());
						if (mapList == null)
							mapList = new ArrayList<Map<String, String>>();

						for (int i = 0; i < items.size(); i++)
                        {
                            Element item = items.get(i);
                            Map<String, String> map = new LinkedHashMap<String, String>();
                            
                            // Retrieve parameter info:
                            Elements parameters = item.select("parameter");
                            
                            // Within one item, a repeated parameter name keeps the last value
                            // because put overwrites.
                            for (Element parameter:parameters)
                            	map.put(safeAttr(parameter, "name").toLowerCase(), safeAttr(parameter, "value"));
                            mapList.add(map);
                        }
						configuration.configurationMapList.put(section.tagName(), mapList);
					}
					else
					{
						// Reusing the map lets android parameters override general ones of the
						// same name: general pollingInterval=60 followed by android
						// pollingInterval=30 leaves 30.
						Map<String, String> map = configuration.configurationMap.get(section.tagName());
						if (map == null)
							map = new LinkedHashMap<String, String>();
						
						// select searches all descendants, so parameter elements nested at any
						// depth in the section are collected.
						Elements parameters = section.select("parameter");
                    
	                    for (Element parameter:parameters)
	                    	map.put(safeAttr(parameter, "name").toLowerCase(), safeAttr(parameter, "value"));
	                    configuration.configurationMap.put(section.tagName(), map);
					}
				}
                else if (safeAttr(section, "enabled").equals("false"))
                {
                	// Remove entries that a previous pass may have added:
                    if (items.size() > 0)
                    {
                        if (configuration.configurationMapList.get(section.tagName())!=null)
                        	configuration.configurationMapList.remove(section.tagName());
                    }
                    else
                    {
                    	if (configuration.configurationMap.get(section.tagName())!=null)
                    		configuration.configurationMap.remove(section.tagName());
                    }
                }
            }
		}
	}

	// safe method to get the corresponding attribute value for a particular element
    private String safeAttr(Element element, String key)
	{
    	// jsoup returns an empty string for a missing attribute, so absent attributes compare as
    	// empty in the checks above.
    	String value = element.attr(key);
		return value != null ? value : "";
	}

	@Override
	public Configuration parse(String value) {
		// The XML parser keeps tag names as written, and section tag names become the map keys the
		// interpreters look up, such as alerts.
		Element xml = Jsoup.parse(value, "", Parser.xmlParser());
		
		if (xml == null) {
			return Configuration.empty;
		}
		
        // Extract data from external XML
		Element settings = xml.select("settings").first();
		// Without a settings element, the shared empty sentinel is returned and no pass runs.
		if (settings == null) {
			return Configuration.empty;
		}
		
		// Parse section without platform specification:
		createMapConfiguration(settings, "");
		
		// Parse platform section:
		createMapConfiguration(settings, "android");
        
		return configuration;
	}

}
