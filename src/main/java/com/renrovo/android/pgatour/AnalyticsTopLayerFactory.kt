package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AnalyticsTopLayer

import h.b.a.b.p

object AnalyticsTopLayerFactory : (p<*>) -> AnalyticsTopLayer {
    /**
     * Passes the receiver's kodein on, and each call yields a new instance.
     */
    override fun invoke(it: p<*>) = AnalyticsTopLayer(it.kodein)
}
