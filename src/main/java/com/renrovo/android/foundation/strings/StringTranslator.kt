package com.renrovo.android.foundation.strings

import android.content.Context
import android.support.annotation.StringRes
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class StringTranslator(private val context: Context, private val formatterProcessor: FormatterProcessor) {

    companion object {
        private val OUTER_REPLACEMENT: Pattern = Pattern.compile("""\[(.+?)\]""")
        private val INNER_REPLACEMENT: Pattern = Pattern.compile("""\s*((\w)\s*:)?\s*([a-zA-Z0-9_.-]+)\s*\s*(,\s*(.+))?""")

        private const val REPLACEMENT_ERROR = "[error]"
    }

    private val translations = ConcurrentHashMap<String, String>()

    /**
     * This method resolve the placeholder/token pattern
     * @param pattern to resolve
     * @return resolved string
     */
    private fun resolveSinglePattern(pattern: String?): String {
        if (pattern == null)
            return ""

        val matcher = INNER_REPLACEMENT.matcher(pattern)
        // Returned when the token has no key characters, for example "[ ]".
        var result = REPLACEMENT_ERROR

        if (matcher.find()) {
            // placeholder correctly filled
            val formatter: String? = matcher.group(2)?.toLowerCase()
            val commandOrKey = matcher.group(3).toLowerCase()
            var replacement: String? = matcher.group(5)

            // resolve pattern using translator
            val resolution = translations[commandOrKey]
            if (resolution != null)
                replacement = resolution

            // replace replacement with the most inner bracketed key if no resolution was found
            if (replacement == null)
                // The key is returned lowercased and bracketed, so a missing translation stays
                // visible in the output.
                replacement = "[$commandOrKey]"

            // apply a formatter (if is present)
            result = formatterProcessor.process(formatter, replacement)
        }

        return result
    }

    fun setTranslations(translations: Map<String, String>?) {

        // A null or empty map leaves the existing translations untouched.
        if (translations.isNullOrEmpty())
            return

        // store all the keys as lowercase
        val translationsLC = translations.mapKeys {
            // Lookups are lowercased too, which makes keys case-insensitive. If two keys differ
            // only in case, the one iterated last wins.
            it.key.toLowerCase()
        }

        // This merges into the existing translations and does not replace them.
        this.translations.putAll(translationsLC)
    }

    /**
     * This method resolve placeholders/tokens presence in the original string
     * @param original string to resolve
     * @return resolved string
     */
    fun resolve(original: String?): String {

        if (original == null)
            return ""

        val matcher = OUTER_REPLACEMENT.matcher(original)
        val sb = StringBuffer(original.length)

        while (matcher.find())
            matcher.appendReplacement(sb, Matcher.quoteReplacement(resolveSinglePattern(matcher.group(1))))

        matcher.appendTail(sb)

        return sb.toString()
    }

    fun resolve(@StringRes original: Int) : String {
        val value = context.resources.getString(original)
        return resolve(value)
    }
}
