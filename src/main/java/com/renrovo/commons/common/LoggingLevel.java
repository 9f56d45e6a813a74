package com.renrovo.commons.common;

/**
 * Levels of the product log, from none to the most talkative; a message passes when its value is
 * not above the configured one.
 */
public enum LoggingLevel {
	NONE(0), STANDARD(1), DETAILED(2), VERBOSE(3), DEBUG(4);

	private final int value;

	LoggingLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
