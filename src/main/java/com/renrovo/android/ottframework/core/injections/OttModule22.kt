package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor

import h.b.a.b.p

internal object OttModule22 : (p<*>) -> AnalyticsProcessor {
    /**
     * Hands over the kodein container itself instead of resolving dependencies here.
     */
    override fun invoke(receiver: p<*>) = AnalyticsProcessor(receiver.kodein)
}
