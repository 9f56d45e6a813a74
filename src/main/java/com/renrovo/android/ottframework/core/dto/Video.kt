/*
 * Keys for video fields whose toString returns the key string, so BITRATE prints
 * "selected_quality_value".
 */
package com.renrovo.android.ottframework.core.dto

enum class Video(val value: String) {
    TITLE("title"),
    DESCRIPTION("description"),
    TYPE_CODE("typeCode"),
    MATCH_ID("matchId"),
    VIDEO_ID("videoId"),
    BITRATE("selected_quality_value"),
    LABEL("selected_quality_label"),
    SUBTITLE("subtitle");

    override fun toString(): String {
        return value
    }
}
