package com.renrovo.core.interfaces;

/**
 * A push collection parser whose items take the class registered for their type tag.
 */
public interface IParametericPushCollectionParser extends IPushCollectionParser {
	void addTypeClass(String type, Class typeClass);
}
