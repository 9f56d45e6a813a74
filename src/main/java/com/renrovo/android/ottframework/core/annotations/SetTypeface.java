package com.renrovo.android.ottframework.core.annotations;

import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to inference the needed of setting dynamically the Typeface to the Views cause
 * of Reflection
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SetTypeface {

    /**
     * Value of the {@link SetTypeface} as a {@link CustomTypeface} reference.
     *
     * @return the reference to {@link CustomTypeface} needed
     */
    CustomTypeface value() default CustomTypeface.NORMAL;
}
