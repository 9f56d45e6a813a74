/*
 * Gson deserializer taking the top-level JSON object itself as the vocabulary map, with
 * cacheSeconds left at 0.
 */
package com.renrovo.android.ottframework.core.api.reponses

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class ResponseVocabularyPlainJsonAdapter : JsonDeserializer<ResponseVocabulary> {

    override fun deserialize(
        jsonElement: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?
    ): ResponseVocabulary {
        // A non-object root, or an object or null value, makes this throw; numbers become their
        // text.
        val vocabulary = jsonElement.asJsonObject.entrySet().map { it.key to it.value.asString }.toMap()

        return ResponseVocabulary(vocabulary)
    }
}
