/*
 * Predicates return Boolean, and this provides shared raw-typed constant predicates that callers
 * cast to the type they need.
 */
package com.renrovo.commons.reactive;

public interface Predicate<T> extends Func<T,Boolean> {
	@SuppressWarnings("rawtypes")
	public static Predicate<?> alwaysTrue = new Predicate() { @Override public Boolean invoke(Object value) { return true; } };
	
	@SuppressWarnings("rawtypes")
	public static Predicate<?> alwaysFalse = new Predicate() { @Override public Boolean invoke(Object value) { return false; } };
}
