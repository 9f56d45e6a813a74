package com.renrovo.path;

import java.util.Map;

/**
 * Fills the {key} placeholders of a path from stored entries and from the data passed along.
 */
public interface IPathComposer {
	Map<String, String> getEntries();

	String getEntry(String key);

	void setEntry(String key, String value);

	void registerProvider(Class<?> clazz, IPathEntryProvider provider);

	void setEntriesForData(Object data);

	String compose(String path, Object... datas);
}
