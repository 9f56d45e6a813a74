/*
 * Reads string values CS1 through CS10 from an Android Bundle and exposes them as Settings.CS1 to
 * Settings.CS10 entries, skipping keys whose value is null or absent.
 */
package com.renrovo.path;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LauncherSettingsPathProvider implements IPathEntryProvider {

	/**
	 * Never cleared, so a key missing from a later bundle keeps its earlier value, and every call
	 * returns this same map object.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	private void setValueForKey(String k, String v)
	{
		if (v != null)
		{
			map.put(k, v);
		}
	}
	
	@Override
	public Map<String, String> entriesFor(Object data) {
		Bundle cs = (Bundle)data;
		
		setValueForKey("Settings.CS1", cs.getString("CS1"));
		setValueForKey("Settings.CS2", cs.getString("CS2"));
		setValueForKey("Settings.CS3", cs.getString("CS3"));
		setValueForKey("Settings.CS4", cs.getString("CS4"));
		setValueForKey("Settings.CS5", cs.getString("CS5"));
		setValueForKey("Settings.CS6", cs.getString("CS6"));
		setValueForKey("Settings.CS7", cs.getString("CS7"));
		setValueForKey("Settings.CS8", cs.getString("CS8"));
		setValueForKey("Settings.CS9", cs.getString("CS9"));
		setValueForKey("Settings.CS10", cs.getString("CS10"));
		return map;
	}

}
