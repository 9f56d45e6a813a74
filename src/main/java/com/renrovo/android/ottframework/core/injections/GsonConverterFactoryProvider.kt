/*
 * Produces the Retrofit GsonConverterFactory by wrapping the untagged Gson instance retrieved from
 * the Kodein container, so converted bodies follow that Gson's configuration.
 */
package com.renrovo.android.ottframework.core.injections

import com.google.gson.Gson
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import retrofit2.converter.gson.GsonConverterFactory

internal object GsonConverterFactoryProvider : (NoArgSimpleBindingKodein<*>) -> GsonConverterFactory {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
        GsonConverterFactory.create(receiver.dkodein.Instance(TT(object : TypeReference<Gson>() {}), null))
}
