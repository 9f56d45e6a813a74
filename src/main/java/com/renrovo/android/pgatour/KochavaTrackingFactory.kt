package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking

import h.b.a.b.p

object KochavaTrackingFactory : (p<*>) -> KochavaTracking {
    /**
     * Ignores the receiver and returns a new KochavaTracking on every call.
     */
    override fun invoke(it: p<*>) = KochavaTracking()
}
