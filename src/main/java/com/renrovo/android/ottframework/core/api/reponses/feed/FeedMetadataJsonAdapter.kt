/*
 * Gson deserializer that reads the feed metadata object, taking refreshInterval through safeInt
 * and keeping analyticsPayload as a raw JsonObject.
 */
package com.renrovo.android.ottframework.core.api.reponses.feed

import com.renrovo.android.ottframework.core.utils.safeInt
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class FeedMetadataJsonAdapter : JsonDeserializer<FeedMetadataResponse> {
    override fun deserialize(json: JsonElement,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?
    ): FeedMetadataResponse {

        val json = json.asJsonObject
        // An absent or JSON-null analyticsPayload becomes null rather than reaching asJsonObject,
        // which would fail on it.
        return FeedMetadataResponse(
                refreshInterval = json["refreshInterval"].safeInt,
                analyticsPayload = json["analyticsPayload"]?.takeUnless { it.isJsonNull }?.asJsonObject
            )

    }
}
