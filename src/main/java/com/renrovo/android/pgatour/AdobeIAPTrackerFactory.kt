package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker

import h.b.a.b.p

object AdobeIAPTrackerFactory : (p<*>) -> AdobeIAPTracker {
    /**
     * Passes receiver.kodein through, and a new tracker is built per call.
     */
    override fun invoke(it: p<*>) = AdobeIAPTracker(it.kodein)
}
