package com.renrovo.android.ottframework.core.api.reponses.config

import com.google.gson.JsonObject

/**
 * Configuration for in app review automatic ask.
 */
data class InAppRateConfig(
    val count: Int,
    val minPlaybackTime: Int,
    val minBitrate: Int,
    val supportEmail: String,
    val supportSubject: String
) {
    companion object {
        /**
         * Builds the configuration from json, or returns null when the json is missing or malformed.
         */
        fun fromJson(json: JsonObject?): InAppRateConfig? = json?.let {
            // A missing key gives null, and asInt or asString on it throws, as does a value of the
            // wrong type; the catch turns any such failure into a null config.
            try {
                InAppRateConfig(
                    count = json["count_before_request"].asInt,
                    minPlaybackTime = json["timer_before_ask"].asInt,
                    minBitrate = json["minimum_bitrate"].asInt,
                    supportEmail = json["support_mail_address"].asString,
                    supportSubject = json["support_mail_title"].asString
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
