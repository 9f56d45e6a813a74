/*
 * Turns a CustomSettings object into ten entries keyed Settings.CS1 through Settings.CS10, one per
 * field, for the path composer to substitute into placeholders. Values are stored as they are,
 * nulls included; PathComposer lowercases the keys and drops null values afterwards.
 */
package com.renrovo.path;

import com.renrovo.settings.CustomSettings;

import java.util.HashMap;
import java.util.Map;

public class CustomSettingsPathProvider implements IPathEntryProvider {

	private void setValueForKey(Map<String, String> m, String k, String v)
	{
		m.put(k, v);
	}
	
	@Override
	public Map<String, String> entriesFor(Object data) {
		Map<String, String> m = new HashMap<String, String>();
		// Any argument that is not a CustomSettings throws ClassCastException here.
		CustomSettings cs = (CustomSettings)data;
		
		setValueForKey(m, "Settings.CS1", cs.CS1);
		setValueForKey(m, "Settings.CS2", cs.CS2);
		setValueForKey(m, "Settings.CS3", cs.CS3);
		setValueForKey(m, "Settings.CS4", cs.CS4);
		setValueForKey(m, "Settings.CS5", cs.CS5);
		setValueForKey(m, "Settings.CS6", cs.CS6);
		setValueForKey(m, "Settings.CS7", cs.CS7);
		setValueForKey(m, "Settings.CS8", cs.CS8);
		setValueForKey(m, "Settings.CS9", cs.CS9);
		setValueForKey(m, "Settings.CS10", cs.CS10);
		
		
		
		return m;
	}

}
