package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigProvider

import h.b.a.fa
import h.b.a.b.p

/**
 * Only the middle argument is transformed: buildConfigQueries runs on the resolved Retrofit before
 * ConfigProvider receives it.
 */
internal object OttModule17 : (p<*>) -> ConfigProvider {
    // The queries are built on the Retrofit instance bound under the "SIMPLE_RETROFIT" tag.
    override fun invoke(receiver: p<*>) = ConfigProvider(
            receiver.a().a(fa.a(OttModule17Instance1()), null),
            buildConfigQueries(receiver.a().a(fa.a(OttModule17Instance2()), "SIMPLE_RETROFIT")),
            receiver.a().a(fa.a(OttModule17Instance3()), null))
}
