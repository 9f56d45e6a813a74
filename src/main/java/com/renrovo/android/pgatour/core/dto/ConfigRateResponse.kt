/*
 * Holds the in-app rating rules nested under AppRateDetails; Gson matches the snake_case property
 * names to JSON keys directly.
 */
package com.renrovo.android.pgatour.core.dto

import android.support.annotation.Keep

/**
 * Only enabled and logged_in_required are var, so only they can change after parsing.
 */
@Keep
data class ConfigRateResponse(
        val app_sessions: Int?,
        val countries: String?,
        val days_until_next_negative: Int?,
        val days_until_next_positive: Int?,
        var enabled: Boolean?,
        val hours_from_update: Int?,
        val live_length: Int?,
        var logged_in_required: Boolean?,
        val major_versions: Int?,
        val minor_versions: Int?,
        val patch_versions: Int?,
        val video_views: Int?,
        val vod_length: Int?,

        val url_message_endpoint: String?
)
