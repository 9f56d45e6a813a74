/*
 * Maps a bound value to an inverted visibility: true, or any non-null value that is not a Boolean,
 * gives GONE, while false or null gives VISIBLE.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;

import java.util.Locale;

public class InvertBooleanConverter implements IValueConverter {
    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        if(value instanceof  Boolean){
            return (boolean) value ? View.GONE : View.VISIBLE;
        }else{
            return value != null ? View.GONE : View.VISIBLE;
        }
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
        // One-way converter: converting back always yields the binding's noValue marker.
        return IBinding.noValue;
    }
}
