package com.renrovo.commons.equations;

import java.util.Map;

/**
 * A relation between two expressions over named variables, true or false for given values.
 */
public abstract class Equation<T> {
	/**
	 * Throws IllegalArgumentException when a variable it uses has no value.
	 */
	public abstract boolean isSatisfiedBy(Map<String, T> variables);
}
