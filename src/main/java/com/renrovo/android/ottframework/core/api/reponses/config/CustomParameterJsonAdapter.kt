/*
 * Gson deserializer that turns one flat config JSON object into CustomParameters by reading each
 * value under a fixed colon-separated key. A missing key gives null for the two strings, 0 for the
 * version numbers and false for the flags. The whole object is also kept as JSON text, so keys
 * that are not mapped here can still be read later.
 */
package com.renrovo.android.ottframework.core.api.reponses.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class CustomParameterJsonAdapter : JsonDeserializer<CustomParameters> {
    override fun deserialize(
        jsonElement: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CustomParameters {
        // asJsonObject throws if the element is not a JSON object, so a config given as an array
        // or primitive fails deserialization.
        val jsonObject = jsonElement.asJsonObject
        // The arguments are positional and must follow the CustomParameters constructor order; the
        // rating details object is passed to InAppRateConfig.fromJson even when it is null.
        return CustomParameters(
            jsonObject.get("d3:config:auth:forgotpassword")?.asString,
            jsonObject.get("d3:config:auth:myaccount")?.asString,
            jsonObject.get("d3:config:app:version:minimum:android")?.asInt ?: 0,
            jsonObject.get("d3:config:app:version:current:android")?.asInt ?: 0,
            jsonObject.get("d3:config:app:rating:enabled")?.asBoolean ?: false,
            jsonObject.get("d3:feature:analyticsenabled")?.asBoolean ?: false,
            jsonObject.get("d3:feature:showinitialsettings")?.asBoolean ?: false,
            jsonObject.toString(),
            jsonObject.get("d3:config:auth:external:enabled")?.asBoolean?:false,
            InAppRateConfig.fromJson(jsonObject.get("d3:config:app:rating:details")?.asJsonObject),
        )
    }
}
