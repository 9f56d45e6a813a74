package com.renrovo.core.interfaces;

import com.renrovo.commons.common.IParser;

/**
 * Parses the items of push collections of one content class.
 */
public interface IPushCollectionParser extends IParser<Object> {
	Class<?> getContentClass();
}
