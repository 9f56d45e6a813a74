package com.renrovo.android.ottframework.core.injections

import com.google.gson.Gson
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The factory converts bodies with the Gson resolved from the receiver, not a default Gson
 * instance.
 */
internal object GsonConverterFactoryProvider : (p<*>) -> GsonConverterFactory {
    override fun invoke(receiver: p<*>) =
        GsonConverterFactory.create(receiver.a().a(fa.a(object : U<Gson>() {}), null))
}
