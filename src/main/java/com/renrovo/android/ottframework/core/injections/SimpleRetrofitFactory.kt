/*
 * Produces a Retrofit by passing buildSimpleRetrofit a Gson converter factory, an OkHttp client
 * and an RxJava2 call adapter factory, each fetched from the container.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import retrofit2.Retrofit

/**
 * The converter and call adapter factories are looked up untagged, so each needs a plain binding.
 */
internal object SimpleRetrofitFactory : (NoArgSimpleBindingKodein<*>) -> Retrofit {
    // The HTTP client is the one bound under the "SIMPLE_CLIENT" tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = buildSimpleRetrofit(
            receiver.dkodein.Instance(TT(SimpleRetrofitGsonConverterFactoryToken()), null),
            receiver.dkodein.Instance(TT(SimpleRetrofitOkHttpClientToken()), "SIMPLE_CLIENT"),
            receiver.dkodein.Instance(TT(SimpleRetrofitRxJava2CallAdapterFactoryToken()), null))
}
