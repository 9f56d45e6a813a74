/*
 * Binding converter that maps a value to an Android view visibility: an empty string hides the
 * view, anything else shows it.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;

import java.util.Locale;

public class StringToVisibilityConverter implements IValueConverter {

	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		
		// null fails instanceof, so null maps to VISIBLE; equalsIgnoreCase("") matches only the
		// empty string, not whitespace.
		if ((value instanceof String) && ((value == null) || ((String)value).equalsIgnoreCase("")) ) {
			return View.GONE;
		}
				
		return View.VISIBLE;
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		// One-way: converting back always yields null.
		return null;
	}

}
