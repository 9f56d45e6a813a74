package com.renrovo.path;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the entries of a map as they are, each value as text.
 */
public class HashMapPathProvider implements IPathEntryProvider {
	@Override
	public Map<String, String> entriesFor(Object data) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet())
			result.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
		return result;
	}
}
