/*
 * Declares apply overloads over a string resource id, text, text with an exclusion prefix, or an
 * original with pattern-resolution pairs.
 */
package com.renrovo.android.foundation.strings

import android.support.annotation.StringRes

interface Translator {
    fun apply(@StringRes resId: Int): String

    fun apply(text: String): String

    fun apply(text: String, exclusionPlaceholderPrefix: String): String

    fun apply(original: String, pattern: String, resolution: String): String

    fun applyWithArgs(original: String, vararg resolutions: Pair<String, String>): String
}
