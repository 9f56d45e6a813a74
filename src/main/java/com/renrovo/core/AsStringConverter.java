/*
 * Binding converter that turns any value into display text. Null becomes "", strings pass through,
 * an Integer is looked up as a string resource id, and anything else uses toString.
 */
package com.renrovo.core;

import android.content.Context;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.ioc.IInjector;

import java.util.Locale;

public class AsStringConverter implements IValueConverter {
    
    @IInjector.Inject private Context context;
    
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale locale) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return value;
        }
        else if (value instanceof Integer) {
            // Every Integer is read as a resource id, so an unknown id makes getString throw
            // Resources.NotFoundException.
            return context.getResources().getString((Integer)value);
        }
        else {
            return value.toString();
        }
    }
    
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale locale) {
        return null;
    }
}
