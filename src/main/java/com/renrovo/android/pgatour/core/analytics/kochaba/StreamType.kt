/*
 * Stream kinds with their tracked labels; fromString finds a kind by label, returning null when
 * none matches.
 */
package com.renrovo.android.pgatour.core.analytics.kochaba

enum class StreamType(val value: String) {
    LIVE("Live"),
    VOD("VOD");

    companion object {
        private val map = values().associateBy { it.value }
        fun fromString(type: String) = map[type]
    }
}
