package com.renrovo.android.ottframework.core.injections

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import retrofit2.Retrofit

// Binding creator that builds the Retrofit instance from the receiver's Kodein.
internal object OttRetrofitProvider : (NoArgSimpleBindingKodein<*>) -> Retrofit {
    override fun invoke(bindKodeinReceiver: NoArgSimpleBindingKodein<*>): Retrofit {
        // The Retrofit setup comes from buildRetrofit, using whatever container the receiver
        // carries.
        return buildRetrofit(bindKodeinReceiver.kodein)
    }
}
