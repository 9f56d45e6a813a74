/*
 * Binding converter for Android visibility: a Boolean gives VISIBLE for true and GONE for false;
 * any other non-null value gives VISIBLE, and null gives GONE.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;

import java.util.Locale;

public class BooleanToVisibilityConverter implements IValueConverter {
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		boolean result;
		if (value instanceof Boolean)
			result = ((Boolean)value).booleanValue();
		else
			result = (value != null);

        return result ? View.VISIBLE : View.GONE;
	}
	
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return IBinding.noValue;
	}
}
