package com.renrovo.commons.equations;

import java.util.Map;

public final class Evaluator {

	/**
	 * False as well when the equation is missing or uses a variable without a value.
	 */
	public static <T> boolean isEquationSatisfied(Map<String, T> variables, Equation<T> equation) {
		if (equation == null)
			return false;
		try {
			return equation.isSatisfiedBy(variables);
		} catch (IllegalArgumentException e) {
			return false;
		} catch (ArithmeticException e) {
			return false;
		}
	}
}
