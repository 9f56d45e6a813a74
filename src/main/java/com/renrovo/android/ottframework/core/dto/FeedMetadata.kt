/*
 * Holds optional feed settings, a refresh interval and a Gson analytics payload, each null by
 * default.
 */
package com.renrovo.android.ottframework.core.dto

import com.google.gson.JsonObject

data class FeedMetadata (
		val refreshInterval: Int? = null,
		val analyticsPayload: JsonObject? = null
)
