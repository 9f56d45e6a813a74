package com.renrovo.android.ottframework.core.injections

import h.b.a.b.p
import retrofit2.Retrofit

// Binding creator that builds the Retrofit instance from the receiver's Kodein.
internal object OttRetrofitProvider : (p<out Any>) -> Retrofit {
    override fun invoke(bindKodeinReceiver: p<out Any>): Retrofit {
        // The Retrofit setup comes from buildRetrofit, using whatever container the receiver
        // carries.
        return buildRetrofit(bindKodeinReceiver.kodein)
    }
}
