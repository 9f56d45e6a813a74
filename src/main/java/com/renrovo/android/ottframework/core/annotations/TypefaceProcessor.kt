/*
 * Sets typefaces on TextView fields by reflection. apply picks each declared TextView-typed field
 * annotated with SetTypeface that holds a view. It asks the resolver for a typeface by the
 * annotation value and applies it.
 */
package com.renrovo.android.ottframework.core.annotations

import android.widget.TextView
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver

class TypefaceProcessor(private val typefaceResolver: TypefaceResolver) {

    fun apply(target: Any) {
        target.javaClass.declaredFields.forEach { field ->
            //find SetTypeface
            if (field.isAnnotationPresent(SetTypeface::class.java)){
                if ( TextView::class.java.isAssignableFrom(field.type)) {
                    field.isAccessible = true
                    try {
                        val value: TextView? = field.get(target) as? TextView
                        if (value != null) {
                            field.getAnnotation(SetTypeface::class.java).let { annotation ->
                                val typeface = typefaceResolver.resolveTypeface(annotation.value)
                                // When the resolver returns null, the view keeps its current
                                // typeface.
                                if (typeface != null) {
                                    value.typeface = typeface
                                }
                            }
                        }
                    } catch (e: IllegalAccessException) {
                        // Failure is only printed, and the remaining fields are still processed.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
