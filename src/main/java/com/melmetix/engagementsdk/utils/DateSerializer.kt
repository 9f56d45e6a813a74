/*
 * Gson adapter that writes a ZonedDateTime as the string from formatIso8601.
 */
package com.melmetix.engagementsdk.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.melmetix.engagementsdk.formatIso8601

import org.threeten.bp.ZonedDateTime

import java.lang.reflect.Type

internal class DateSerializer : JsonSerializer<ZonedDateTime> {
    override fun serialize(
        src: ZonedDateTime?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        // Goes through a temporary JsonObject because addProperty stores a null src as JsonNull,
        // which is then read back as the returned element.
        val obj = JsonObject().apply {
            addProperty("program_date_time", src?.formatIso8601())
        }
        return obj.get("program_date_time")
    }
}
