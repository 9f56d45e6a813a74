/*
 * Parses timestamps into Dates and returns a caller-supplied fallback on failure. parse reads
 * compact digit strings in GMT, while parseUTCString adds a missing 'Z' so Joda reads the text as
 * UTC.
 */
package com.renrovo.divaandroidlib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import kotlin.jvm.JvmStatic

import org.joda.time.DateTime

object TimeAbsolute {
    val formatter = SimpleDateFormat("yyyyMMddHHmmssSSS").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    @JvmStatic
    fun parse(string: String?, fallback: Date? = null): Date? {
        string ?: return fallback

        return try {
            // "0" maps straight to the epoch without going through the formatter.
            if (string == "0") {
                Date(0)
            }
            else {
                formatter.parse(string)
            }
        }
        catch (ex: ParseException) {
            ex.printStackTrace()
            fallback
        }
    }

    @JvmStatic
    fun parseUTCString(string: String, fallback: Date?): Date? {
        try {
            // An empty string makes last() throw, which is caught and returns fallback.
            return if (string.last() != 'Z') {
                DateTime.parse(string + "Z").toDate()
            } else {
                DateTime.parse(string).toDate()
            }
        } catch (e: Exception) {
            return fallback
        }
    }
}
