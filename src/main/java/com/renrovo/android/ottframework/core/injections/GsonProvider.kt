package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Both deserializers are looked up with a null second argument and passed to buildGson, the
 * CustomParameters one first, then ResponseVocabulary.
 */
internal object GsonProvider : (p<*>) -> Gson {
    override fun invoke(receiver: p<*>): Gson = buildGson(
        receiver.a().a(fa.a(object : U<JsonDeserializer<CustomParameters>>() {}), null),
        receiver.a().a(fa.a(object : U<JsonDeserializer<ResponseVocabulary>>() {}), null)
    )
}
