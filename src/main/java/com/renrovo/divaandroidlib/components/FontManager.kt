package com.renrovo.divaandroidlib.components

import android.content.Context
import android.graphics.Typeface
import com.renrovo.divaandroidlib.logging.Logger

/**
 * Loads the typefaces named by the divaMyFont attribute from the app's assets ("fonts/<name>",
 * also tried with ".ttf" and ".otf"), once each; a font that cannot be loaded gives the default
 * typeface.
 */
class FontManager private constructor() {
    private val cache = HashMap<String, Typeface>()

    @Synchronized
    fun getTypeface(fontName: String, context: Context): Typeface {
        cache[fontName]?.let { return it }
        val typeface = listOf(fontName, "$fontName.ttf", "$fontName.otf").asSequence()
                .mapNotNull { name ->
                    try {
                        Typeface.createFromAsset(context.assets, "fonts/$name")
                    } catch (e: RuntimeException) {
                        null
                    }
                }
                .firstOrNull() ?: Typeface.DEFAULT.also { Logger.debug("Font $fontName not found") }
        cache[fontName] = typeface
        return typeface
    }

    companion object {
        private val instance = FontManager()

        @JvmStatic
        fun getInstance(context: Context): FontManager = instance
    }
}
