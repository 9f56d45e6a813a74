package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import retrofit2.Retrofit

/**
 * Order is converter factory, client, call adapter factory, matching buildSimpleRetrofit's
 * parameters by position.
 */
internal object OttModule16 : (NoArgSimpleBindingKodein<*>) -> Retrofit {
    // The HTTP client is the one bound under the "SIMPLE_CLIENT" tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = buildSimpleRetrofit(
            receiver.dkodein.Instance(TT(OttModule16Instance1()), null),
            receiver.dkodein.Instance(TT(OttModule16Instance2()), "SIMPLE_CLIENT"),
            receiver.dkodein.Instance(TT(OttModule16Instance3()), null))
}
