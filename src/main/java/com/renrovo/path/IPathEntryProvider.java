package com.renrovo.path;

import java.util.Map;

/**
 * Gives the path entries (key and value) that one kind of data carries.
 */
public interface IPathEntryProvider {
	Map<String, String> entriesFor(Object data);
}
