/*
 * Turns framework typeface styles into Open Sans fonts loaded from the app's assets, with the
 * platform default for the normal style. getTypeface asks typefacePath for an asset path and falls
 * back only when that path is null.
 */
package com.renrovo.android.pgatour

import android.content.Context
import android.graphics.Typeface
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver

class PgaTypefaceResolver(private val context: Context) : TypefaceResolver() {
    override fun getTypeface(typeface: CustomTypeface): Typeface {
        // NORMAL gives the default typeface. Each call loads a new Typeface from assets, which
        // throws if the file is missing.
        return typefacePath(typeface)?.let { Typeface.createFromAsset(context.assets, it) } ?: Typeface.DEFAULT
    }

    /**
     * Because this when is an expression over the enum, adding a CustomTypeface constant fails to
     * compile until it gets a branch here; MEDIUM uses the Regular weight file.
     */
    private fun typefacePath(typeface: CustomTypeface): String? {
        return when (typeface) {
            CustomTypeface.NORMAL -> null
            CustomTypeface.BOLD -> "fonts/OpenSans-Bold.ttf"
            CustomTypeface.BOLD_ITALIC -> "fonts/OpenSans-BoldItalic.ttf"
            CustomTypeface.LIGHT -> "fonts/OpenSans-Light.ttf"
            CustomTypeface.LIGHT_ITALIC -> "fonts/OpenSans-LightItalic.ttf"
            CustomTypeface.MEDIUM -> "fonts/OpenSans-Regular.ttf"
        }
    }
}
