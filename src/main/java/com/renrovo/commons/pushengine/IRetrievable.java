package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;

/**
 * Reads and parses the document at a location.
 */
public interface IRetrievable<T> {
	Exceptional<T> retrieve(String location);
}
