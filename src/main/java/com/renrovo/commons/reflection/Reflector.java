package com.renrovo.commons.reflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Reads the public members of classes: instance fields, and properties read through a getter or a
 * public field.
 */
public final class Reflector {

	/**
	 * A public instance field.
	 */
	public static class FieldInfo {
		public final Field original;
		public final String name;
		public final Class<?> type;

		FieldInfo(Field field) {
			this.original = field;
			this.name = field.getName();
			this.type = field.getType();
		}
	}

	/**
	 * A readable value of an object: getName(), isName() or a public field name.
	 */
	public static class PropertyInfo {
		public final String name;
		public final boolean canRead;
		private final Method getter;
		private final Field field;

		PropertyInfo(String name, Method getter, Field field) {
			this.name = name;
			this.getter = getter;
			this.field = field;
			this.canRead = getter != null || field != null;
		}

		/**
		 * Null when the property cannot be read from this object.
		 */
		public Object getValue(Object target) {
			try {
				if (getter != null) {
					// Public members of a non-public class are reachable only once made accessible.
					getter.setAccessible(true);
					return getter.invoke(target);
				}
				if (field != null) {
					field.setAccessible(true);
					return field.get(target);
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}
	}

	/**
	 * The public instance field of that name, or null.
	 */
	public static FieldInfo getField(Class<?> type, String name) {
		try {
			Field f = type.getField(name);
			return Modifier.isStatic(f.getModifiers()) ? null : new FieldInfo(f);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/**
	 * The public instance fields, keyed by their order.
	 */
	public static SparseArray<FieldInfo> getAllFields(Class<?> type) {
		SparseArray<FieldInfo> result = new SparseArray<FieldInfo>();
		int i = 0;
		for (Field f : type.getFields())
			if (!Modifier.isStatic(f.getModifiers()))
				result.put(i++, new FieldInfo(f));
		return result;
	}

	public static PropertyInfo getProperty(Class<?> type, String name) {
		String cap = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method getter = publicGetter(type, "get" + cap);
		if (getter == null)
			getter = publicGetter(type, "is" + cap);
		if (getter == null)
			getter = publicGetter(type, name);
		Field field = null;
		if (getter == null) {
			try {
				field = type.getField(name);
			} catch (NoSuchFieldException e) {
				field = null;
			}
		}
		return new PropertyInfo(name, getter, field);
	}

	private static Method publicGetter(Class<?> type, String name) {
		try {
			Method m = type.getMethod(name);
			return m.getReturnType() == void.class ? null : m;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Follows a dotted path of properties from the source (on a map, such as an action's metadata,
	 * the value under the step's name); null when a step cannot be read or gives null.
	 */
	public static Object getValue(Object source, String path) {
		Object current = source;
		if (path == null || path.isEmpty())
			return current;
		for (String step : path.split("\\.")) {
			if (current == null)
				return null;
			if (current instanceof Map) {
				current = ((Map<?, ?>) current).get(step);
				continue;
			}
			PropertyInfo prop = getProperty(current.getClass(), step);
			if (!prop.canRead)
				return null;
			current = prop.getValue(current);
		}
		return current;
	}

	/**
	 * Calls the public constructor taking those parameter types; throws when there is none or it
	 * fails.
	 */
	public static Object createInstance(Class<?> type, Class<?>[] parameterTypes, Object[] arguments) throws Exception {
		Constructor<?> ctor = type.getConstructor(parameterTypes);
		return ctor.newInstance(arguments);
	}
}
