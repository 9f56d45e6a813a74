package com.renrovo.commons.common;

public interface ITimeParser {
	/**
	 * Milliseconds of a time text.
	 */
	Integer parseTime(String timeString, boolean allowNegative) throws IllegalArgumentException;
}
