package com.renrovo.android.ottframework.core.injections

import h.b.a.fa
import h.b.a.b.p

import retrofit2.Retrofit

/**
 * Order is converter factory, client, call adapter factory, matching buildSimpleRetrofit's
 * parameters by position.
 */
internal object OttModule16 : (p<*>) -> Retrofit {
    // The HTTP client is the one bound under the "SIMPLE_CLIENT" tag.
    override fun invoke(receiver: p<*>) = buildSimpleRetrofit(
            receiver.a().a(fa.a(OttModule16Instance1()), null),
            receiver.a().a(fa.a(OttModule16Instance2()), "SIMPLE_CLIENT"),
            receiver.a().a(fa.a(OttModule16Instance3()), null))
}
