/*
 * Holds the feed's refresh interval and analytics payload, both optional.
 */
package com.renrovo.android.ottframework.core.api.reponses.feed

import com.google.gson.JsonObject

data class FeedMetadataResponse(
    val refreshInterval: kotlin.Int? = null,
    val analyticsPayload: JsonObject? = null
)
