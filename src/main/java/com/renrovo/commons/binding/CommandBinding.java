/*
 * Exposes a public void method of the source, taking no parameter or one, as an ICommand value.
 * The method is looked up once at construction, and the binding's value is that one command
 * object, so it never changes and has no changes to report.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reflection.Reflector;

import java.lang.reflect.Method;

/**
 * A public method of the source, with no parameter or one, bound as a command.
 */
public class CommandBinding implements IBinding {
	private final ICommand command;

	public CommandBinding(final Object source, String name, final ILogger logger) {
		// A null source or no matching method leaves this null, and canExecute then answers false.
		final Method method = findMethod(source, name);
		this.command = new ICommand() {
			@Override public boolean canExecute(Object parameter) {
				return method != null;
			}

			@Override public void execute(Object parameter) {
				try {
					method.setAccessible(true);
					// With no parameters, the command's parameter is dropped; otherwise it is
					// passed as the single argument. A failing call or a mismatched argument type
					// is logged rather than thrown.
					if (method.getParameterTypes().length == 0)
						method.invoke(source);
					else
						method.invoke(source, parameter);
				} catch (Exception e) {
					logger.error("command '" + method.getName() + "' failed: " + e);
				}
			}
		};
	}

	private static Method findMethod(Object source, String name) {
		if (source == null)
			return null;
		// getMethods lists public methods, inherited ones included, in no fixed order. The first
		// one with the name, at most one parameter and a void return is taken.
		for (Method m : source.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length <= 1 && m.getReturnType() == void.class)
				return m;
		return null;
	}

	/**
	 * True when the name is such a method and not a readable property.
	 */
	public static boolean isCommand(Object source, String name) {
		// A name that is also a readable property of the source is not treated as a command.
		return findMethod(source, name) != null && !(source != null && Reflector.getProperty(source.getClass(), name).canRead);
	}

	@Override public Object getValue() { return command; }

	@Override public void setValue(Object value) { }

	@Override public Class<?> getValueType() { return ICommand.class; }

	@Override public IObservable<Object> changes() { return Observables.empty(); }

	@Override public void dispose() { }
}
