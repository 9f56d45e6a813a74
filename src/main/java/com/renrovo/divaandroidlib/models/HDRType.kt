/*
 * Maps a string case-insensitively to an HDR type, treating anything but hdr10 as none.
 */
package com.renrovo.divaandroidlib.models

enum class HDRType {
    none,
    hdr10;

    companion object {
        fun fromString(string: String): HDRType {
            return when (string.lowercase()) {
                hdr10.name -> hdr10
                else -> none
            }
        }
    }
}
