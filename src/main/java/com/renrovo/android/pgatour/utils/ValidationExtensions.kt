/*
 * Validates user input: an email must be non-blank and match a case-insensitive address pattern,
 * while a password only needs to be non-empty.
 */
package com.renrovo.android.pgatour.utils

import java.util.regex.Pattern

private val EMAIL_REGEX_PATTERN: Pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)

private fun String?.isValidEmail(): Boolean = !this.isNullOrBlank() && EMAIL_REGEX_PATTERN.matcher(this).find()

fun String.validateEmail(): Boolean {
    return isValidEmail()
}

fun String.validatePassword(): Boolean {
    return validateSimple()
}

fun String.validateSimple(): Boolean {
    return length != 0
}
