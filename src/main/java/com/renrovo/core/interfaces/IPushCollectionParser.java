package com.renrovo.core.interfaces;

/**
 * Parses the items of push collections of one content class.
 */
public interface IPushCollectionParser {
	Class<?> getContentClass();
	Object parse(String content);
}
