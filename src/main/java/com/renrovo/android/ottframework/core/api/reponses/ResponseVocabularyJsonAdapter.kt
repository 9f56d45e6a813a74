/*
 * Gson deserializer that builds a ResponseVocabulary from the string map nested at
 * modules.vocabulary, leaving cacheSeconds at 0.
 */
package com.renrovo.android.ottframework.core.api.reponses

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class ResponseVocabularyJsonAdapter : JsonDeserializer<ResponseVocabulary> {

    override fun deserialize(
        jsonElement: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?
    ): ResponseVocabulary {
        // A missing modules or vocabulary object, or an object or null value, makes this throw.
        val vocabulary = jsonElement.asJsonObject.getAsJsonObject("modules").getAsJsonObject("vocabulary")
            .entrySet().map { it.key to it.value.asString }.toMap()

        return ResponseVocabulary(vocabulary)
    }
}
