/*
 * Supplies a single path entry, d.Culture, taken from PushEngineSettings; data of any other type
 * fails the cast with ClassCastException.
 */
package com.renrovo.path;

import com.renrovo.settings.PushEngineSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The culture of the push engine as d.Culture.
 */
public class PushEngineSettingsPathProvider implements IPathEntryProvider {
	@Override
	public Map<String, String> entriesFor(Object data) {
		Map<String, String> m = new HashMap<String, String>();
		// With culture "fr", a {d.Culture} placeholder becomes "fr".
		m.put("d.Culture", ((PushEngineSettings) data).culture);
		return m;
	}
}
