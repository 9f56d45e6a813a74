/*
 * Converts duration text to milliseconds by reading it as a GMT time of day with strict formats,
 * so the parsed Date's epoch time is the duration itself. parseMillis screens the length and the
 * sign, and parse tries each format in turn through maybe.
 */
package com.renrovo.divaandroidlib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DurationParser {
    val hhmmssSSS = SimpleDateFormat("HH:mm:ss.SSS", Locale.ITALY)
    val hhmmss = SimpleDateFormat("HH:mm:ss", Locale.ITALY)
    val mmss = SimpleDateFormat("mm:ss", Locale.ITALY)

    /**
     * Strict GMT parsing rejects values such as "00:75:00" and keeps local offsets out of the
     * results.
     */
    init {
        listOf(hhmmssSSS, hhmmss, mmss).forEach {
            it.isLenient = false
            it.timeZone = TimeZone.getTimeZone("GMT")
        }
    }

    private fun parse(string: String?): Date? {
        if (string.isNullOrEmpty()) return null

        // without a fraction: hh:mm:ss, then mm:ss, then plain seconds
        if (string!!.indexOf('.') == -1) {
            // "90" fails both patterns and then becomes 90 * 1000 = 90000.
            return maybe { hhmmss.parse(string) } ?:
                   maybe { mmss.parse(string) } ?:
                   maybe { Date((string.toLong() * 1000)) }
        }
        // with a fraction: hh:mm:ss.SSS, then fractional seconds
        return maybe { hhmmssSSS.parse(string) } ?:
               maybe { Date((string.toDouble() * 1000).toLong())}
    }

    fun <T> maybe(fn: () -> T): T? {
        return try {
            fn()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * With parseSign the first character is always dropped, so "-01:30" gives -90000.
     */
    fun parseMillis(string: String?, parseSign: Boolean = false, minChars: Int = 3): Long? {
        if (string != null && string.length >= minChars) {
            if (parseSign) {
                val sign = if (string[0] == '-') -1 else 1
                return parse(string.substring(1))
                    ?.time
                    ?.times(sign)
            }

            return parse(string)?.time
        }

        return null
    }
}
