/*
 * Turns a DVR mode string into one of three constants whose names are lowercase, falling back to
 * full.
 */
package com.renrovo.divaandroidlib.models

import java.util.Locale

enum class DVRType constructor(val value: String) {
    full("full"), none("none"), limited("limited");

    companion object {
        fun fromString(string: String): DVRType {
            return try {
                DVRType.valueOf(string.lowercase(Locale.getDefault()))
            } catch (e: Exception) {
                // valueOf throws on an unknown name, so "partial" yields full, while "NONE" is
                // lowercased and matches none.
                null
            } ?: DVRType.full
        }
    }
}
