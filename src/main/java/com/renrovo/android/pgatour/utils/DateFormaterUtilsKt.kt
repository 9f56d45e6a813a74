@file:JvmName("DateFormaterUtilsKt")

package com.renrovo.android.pgatour.utils

import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * One formatter, built once at file load, is reused by every call below.
 */
private val dateFormatterToJapan: DateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.JAPAN)


/**
 * @return the date in the long Japanese date format
 */
fun Date.simpleDateToJapaneseFormat(): String =
    dateFormatterToJapan.format(this)
