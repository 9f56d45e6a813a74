/*
 * String helpers for display text; dollar formatting depends on isNumber, which accepts whatever
 * Double parsing accepts.
 */
package com.renrovo.android.pgatour.utils

import java.util.Currency
import java.util.Locale

val String.Companion.EMPTY get() = ""

fun String.addDollarSign(): String {
    // "12.5" becomes "$ 12.5", while blank or non-numeric input yields an empty string rather than
    // the input.
    return if (!this.isBlank() && isNumber()) "$ "  + this else String.EMPTY
}

fun String.isNumber(): Boolean {
    try {
        toDouble()
        return true
    } catch (e: NumberFormatException) {
        return false
    }
}

fun String.removeHtmlParagraph(): String {
    return this.replace("</p>", "").replace("<p>", String.EMPTY)
}

fun String.substringToFirstSpace(): String {
    var s = this
    if (!isBlank() && s.contains(" "))
        s = s.substring(0, s.indexOf(" "))

    return s
}

fun String.toCurrencyCode(): String {
    // The receiver is treated as a country code, and unsupported countries make
    // Currency.getInstance throw.
    val currency = Currency.getInstance(Locale(String.EMPTY, this))
    return currency.currencyCode
}
