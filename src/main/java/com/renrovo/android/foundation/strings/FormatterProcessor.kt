/*
 * Applies an optional formatter to a value; only "u" does anything, percent-encoding the content
 * as UTF-8, and any other or null formatter returns it unchanged.
 */
package com.renrovo.android.foundation.strings

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class FormatterProcessor() {

    companion object {
        private const val FORMATTER_URLENCODED = "u"
    }

    private fun urlEncode(value: String): String {
        var encoded: String = value
        try {
            encoded = URLEncoder.encode(value, "UTF-8")
            // URLEncoder writes spaces as "+"; this makes "a b" become "a%20b".
            encoded = encoded.replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            // ignore
        }

        return encoded
    }

    fun process(formatter: String?, content: String): String {
        var result = content

        if (formatter == FORMATTER_URLENCODED)
            result = urlEncode(result)
        // add here other formatters processing

        return result
    }
}
