package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppConfig

import h.b.a.fa
import h.b.a.b.p

internal object OttModule18 : (p<*>) -> AppConfig {
    /**
     * Exposes only ConfigProvider's config property, read again on every invocation.
     */
    override fun invoke(receiver: p<*>) = receiver
            .a()
            .a(fa.a(OttModule18Instance1()), null)
            .config
}
