/*
 * Produces the Gson instance by fetching two JSON deserializers from the container and passing
 * them to buildGson.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object GsonProvider : (NoArgSimpleBindingKodein<*>) -> Gson {
    /**
     * The CustomParameters deserializer goes first and the ResponseVocabulary one second. The
     * generic type arguments are part of the lookup key, so each type needs its own binding.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): Gson = buildGson(
        receiver.dkodein.Instance(TT(object : TypeReference<JsonDeserializer<CustomParameters>>() {}), null),
        receiver.dkodein.Instance(TT(object : TypeReference<JsonDeserializer<ResponseVocabulary>>() {}), null)
    )
}
