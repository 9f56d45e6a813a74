/*
 * Names the highlight filter modes and converts between them and their upper-cased names, tab
 * positions and short labels. Any unknown text falls back to NONE.
 */
package com.renrovo.divaandroidlib.ui

enum class HighlightsMode(val value: String) {
    NONE("none"),
    SHORT_FILTER("short_filter"),
    MEDIUM_FILTER("medium_filter"),
    LONG_FILTER("long_filter"),
    LIVE_FILTER("live_filter");

    companion object {
        @JvmStatic
        fun fromString(string: String): HighlightsMode {
            // Matches the constant name in upper case, not the value field, so "short_filter"
            // gives SHORT_FILTER while "short" gives NONE.
            return try { HighlightsMode.valueOf(string.toUpperCase()) } catch (e: IllegalArgumentException) { NONE }
        }

        @JvmStatic
        fun getPosition(string: String): Int {
            // Uses the same name lookup but catches any exception, then maps the modes in
            // declaration order to 0 through 4.
            val mode = try { HighlightsMode.valueOf(string.toUpperCase()) } catch (e: Exception) { null } ?: NONE
            return when (mode) {
                SHORT_FILTER -> 1
                MEDIUM_FILTER -> 2
                LONG_FILTER -> 3
                LIVE_FILTER -> 4
                NONE -> 0
            }
        }

        @JvmStatic
        fun getString(mode: HighlightsMode): String {
            // These labels drop the "_filter" part, so passing one back to fromString yields NONE,
            // except for "none".
            return when (mode) {
                SHORT_FILTER -> "short"
                MEDIUM_FILTER -> "medium"
                LONG_FILTER -> "long"
                LIVE_FILTER -> "live"
                NONE -> "none"
            }
        }
    }
}
