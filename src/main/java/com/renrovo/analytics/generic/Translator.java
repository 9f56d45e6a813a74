package com.renrovo.analytics.generic;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one mapper per event type; a later mapper for a type replaces the earlier one.
 */
public class Translator implements ITranslator {
	private final Map<String, IEventMapper> mappers = new HashMap<String, IEventMapper>();

	@Override
	public void registerMapper(String type, IEventMapper mapper) {
		mappers.put(type, mapper);
	}
}
