/*
 * Gson adapter that reads the JSON value as a string and converts it to a ZonedDateTime with the
 * package's parseISODateTime extension.
 */
package com.melmetix.engagementsdk.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melmetix.engagementsdk.parseISODateTime

import org.threeten.bp.ZonedDateTime

import java.lang.reflect.Type

internal class DateDeserializer : JsonDeserializer<ZonedDateTime> {
    override fun deserialize(
        element: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ZonedDateTime {
        val date = element.asString
        return date.parseISODateTime()
    }
}
