package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper
import h.b.a.b.m

internal object DivaTrackingHelperFactory : (m<Any>) -> DivaTrackingHelper {
    /**
     * The argument is unused; the helper is built with no dependencies.
     */
    override fun invoke(p1: m<Any>): DivaTrackingHelper {

        return DivaTrackingHelper()
    }
}
