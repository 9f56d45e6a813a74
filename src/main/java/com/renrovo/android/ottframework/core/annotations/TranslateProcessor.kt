/*
 * Translates the text and hint of TextView fields by reflection. apply scans the target's declared
 * fields and picks each TextView-typed field annotated with SetTranslatedText or
 * SetTranslatedHint. It reads that field's current view and sets the text or hint to the
 * translator's output for the annotation value. A field carrying both annotations gets both.
 */
package com.renrovo.android.ottframework.core.annotations

import android.widget.TextView
import com.renrovo.android.foundation.strings.Translator
import util.logging.ErrorLogger
import java.lang.reflect.Field

class TranslateProcessor(private val translator: Translator) {

    private fun processFieldAnnotation(target: Any, field: Field, processor: (TextView) -> Unit)
    {
        // This lets private view fields be read. If access still fails, the error is logged and
        // that field is skipped.
        field.isAccessible = true
        try {
            val value = field.get(target)
            (value as? TextView)?.let {
                processor(it)
            }
        } catch (e: IllegalAccessException) {
            ErrorLogger.log(e)
        }
    }

    private fun processHintAnnotation(target: Any, field: Field)
    {
        processFieldAnnotation(target, field) { textView ->
            field.getAnnotation(SetTranslatedHint::class.java).let {
                textView.hint = translator.apply(it.value)
            }
        }
    }

    private fun processTextAnnotation(target: Any, field: Field)
    {
        processFieldAnnotation(target, field) { textView ->
            field.getAnnotation(SetTranslatedText::class.java).let {
                textView.text = translator.apply(it.value)
            }
        }
    }


    fun apply(target: Any) {
        // Only fields declared on the target's own class are scanned, not inherited ones.
        target.javaClass.declaredFields.forEach { field ->
            if ( TextView::class.java.isAssignableFrom(field.type)) {
                //find SetTranslatedText
                if (field.isAnnotationPresent(SetTranslatedText::class.java)) {
                    processTextAnnotation(target, field)
                }

                //find SetTranslatedHint
                if (field.isAnnotationPresent(SetTranslatedHint::class.java)) {
                    processHintAnnotation(target, field)
                }
            }
        }
    }

}
