/*
 * Reads and writes one named property of a source object by reflection, with maps read by key. It
 * reports changes only when the source implements INotifyPropertyChanged. A write tries a public
 * setter whose parameter accepts the value, then a public non-final field, then the view click
 * case, and logs when none fits. Only source, name and logger are held, so dispose has nothing to
 * release.
 */
package com.renrovo.commons.binding;

import android.view.View;

import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reflection.Reflector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * A property of an object: read through getName()/isName()/name(), a public field or, on a map
 * (an action's metadata), the value under the name; written through setName(value) or the field.
 * Changes are those the object notifies for the name (case ignored). On a view, "Click" set to a
 * command makes clicks run it.
 */
public class PropertyBinding implements IBinding {
	private final Object source;
	private final String name;
	private final ILogger logger;

	public PropertyBinding(Object source, String name, boolean twoWays, ILogger logger) {
		this.source = source;
		this.name = name;
		this.logger = logger;
	}

	@Override
	public Object getValue() {
		// A null source reads as noValue, so callers can tell "nothing there" from a property
		// whose value is null.
		if (source == null)
			return noValue;
		// A map is read by key only; a missing key gives null, not noValue.
		if (source instanceof Map)
			return ((Map<?, ?>) source).get(name);
		Reflector.PropertyInfo prop = Reflector.getProperty(source.getClass(), name);
		// Reflector decides whether the name can be read; a name it cannot read gives noValue.
		return prop.canRead ? prop.getValue(source) : noValue;
	}

	@Override
	public void setValue(final Object value) {
		// noValue means "do not set", so it is dropped here instead of being written.
		if (source == null || value == noValue)
			return;
		// "title" gives "setTitle". The name must not be empty, since charAt(0) runs outside the
		// try.
		String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			for (Method m : source.getClass().getMethods()) {
				// The first public setter with that name whose parameter type accepts the value is
				// called; overloads that do not fit are passed over.
				if (m.getName().equals(setterName) && m.getParameterTypes().length == 1 && accepts(m.getParameterTypes()[0], value)) {
					m.setAccessible(true);
					m.invoke(source, value);
					return;
				}
			}
			// getField finds only public fields and throws NoSuchFieldException when there is
			// none. That exception falls through to the click case below, as does a field that is
			// final or does not accept the value.
			Field f = source.getClass().getField(name);
			if (!Modifier.isFinal(f.getModifiers()) && accepts(f.getType(), value)) {
				f.set(source, value);
				return;
			}
		} catch (NoSuchFieldException e) {
			// handled below
		} catch (Exception e) {
			logger.error("failed setting '" + name + "' of " + source.getClass().getName() + ": " + e);
			return;
		}
		// Reached only when neither a setter nor a field took the value. On a view, "click" in any
		// case set to a command installs a click listener, and null removes it.
		if (source instanceof View && name.equalsIgnoreCase("click") && (value == null || value instanceof ICommand)) {
			((View) source).setOnClickListener(value == null ? null : new View.OnClickListener() {
				@Override public void onClick(View v) {
					ICommand command = (ICommand) value;
					// Each click asks the command with a null parameter, and a command that cannot
					// execute is skipped silently.
					if (command.canExecute(null))
						command.execute(null);
				}
			});
			return;
		}
		logger.error("no setter for '" + name + "' of " + source.getClass().getName() + " taking " + (value == null ? "null" : value.getClass().getName()));
	}

	/**
	 * Decides whether a value can be handed to a parameter or field of this type. Null fits any
	 * non-primitive type, and a boxed number fits a primitive only in the listed pairs.
	 */
	private static boolean accepts(Class<?> type, Object value) {
		if (value == null)
			return !type.isPrimitive();
		if (type.isInstance(value))
			return true;
		if (!type.isPrimitive())
			return false;
		Class<?> v = value.getClass();
		// For example, an Integer 5 fits a double or long parameter, but a Long does not fit int
		// and a Double does not fit float.
		return (type == int.class && v == Integer.class) || (type == boolean.class && v == Boolean.class)
				|| (type == float.class && (v == Float.class || v == Integer.class)) || (type == long.class && (v == Long.class || v == Integer.class))
				|| (type == double.class && (v == Double.class || v == Float.class || v == Integer.class));
	}

	@Override
	public Class<?> getValueType() {
		Object v = getValue();
		// The type comes from the current value, so a null or unreadable value gives Object.class.
		return v == null || v == noValue ? Object.class : v.getClass();
	}

	@Override
	public IObservable<Object> changes() {
		if (!(source instanceof INotifyPropertyChanged))
			return Observables.empty();
		// Each notification whose name matches, ignoring case, emits the value read again at that
		// moment; notifications for other names are dropped.
		return Observables.from(((INotifyPropertyChanged) source).onPropertyChanged()).where(new Func<String, Boolean>() {
			@Override public Boolean invoke(String changed) {
				return name.equalsIgnoreCase(changed);
			}
		}).select(new Func<String, Object>() {
			@Override public Object invoke(String changed) {
				return getValue();
			}
		});
	}

	@Override
	public void dispose() {
	}
}
