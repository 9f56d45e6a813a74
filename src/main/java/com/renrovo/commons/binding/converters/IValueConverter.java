package com.renrovo.commons.binding.converters;

import java.util.Locale;

/**
 * Converts a bound value on its way to the view, and back; IBinding.noValue means nothing to set.
 */
public interface IValueConverter {
	Object convert(Object value, Class<?> targetType, Object parameter, Locale culture);

	Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture);
}
