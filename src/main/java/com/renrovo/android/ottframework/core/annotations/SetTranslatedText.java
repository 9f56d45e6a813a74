package com.renrovo.android.ottframework.core.annotations;

import android.support.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to inference the needed of setting dynamically the Text to some text related Views (e.g. {@link android.widget.EditText}) cause
 * of Reflection
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SetTranslatedText {

    /**
     * Value of the {@link android.widget.TextView} Text as a String.
     *
     * @return the String id representing the text
     */
    @StringRes
    int value();
}
