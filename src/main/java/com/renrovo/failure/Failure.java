package com.renrovo.failure;

/**
 * Something that went wrong, told to the failure manager; the severity ranks it.
 */
public class Failure {

	/**
	 * From the least to the most serious.
	 */
	public enum Severity { Trivial, Important, Severe }

	public final Severity severity;
	public final String message;

	public Failure(Severity severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + severity + "): " + message;
	}
}
