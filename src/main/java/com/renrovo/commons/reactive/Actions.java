package com.renrovo.commons.reactive;

public final class Actions {
	private static final Action<Object> nothing = new Action<Object>() { @Override public void invoke(Object value) { } };
	private static final VoidAction nothingVoid = new VoidAction() { @Override public void invoke() { } };

	@SuppressWarnings("unchecked")
	public static <T> Action<T> doNothing() {
		return (Action<T>) nothing;
	}

	public static VoidAction doNothingVoid() {
		return nothingVoid;
	}
}
