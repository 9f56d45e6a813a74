package com.renrovo.core.interfaces;

import java.util.Map;

/**
 * Named values attached to actions, with defaults for every action.
 */
public interface IActionMetadataRegistry {
	boolean contains(String actionName);
	Object get(String actionName, String metadataKey);
	Map<String, Object> getAll(String actionName);
	void put(String actionName, String metadataKey, Object value);
	void putDefault(String metadataKey, Object value);
}
