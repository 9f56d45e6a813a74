package com.renrovo.analytics.generic;

/**
 * The event mappers of a tracking document, by event type.
 */
public interface ITranslator {
	void registerMapper(String type, IEventMapper mapper);
}
