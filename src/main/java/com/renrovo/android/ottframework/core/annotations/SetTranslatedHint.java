package com.renrovo.android.ottframework.core.annotations;

import android.support.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to inference the needed of setting dynamically the Hint to some text related Views (e.g. {@link android.widget.EditText}) cause
 * of Reflection
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SetTranslatedHint {

    /**
     * Value of the {@link android.widget.TextView} Hint as a String.
     *
     * @return the String id representing the hint
     */
    @StringRes
    int value();
}
