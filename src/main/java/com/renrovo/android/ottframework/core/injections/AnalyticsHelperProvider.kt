package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Each call resolves the AnalyticsProcessor from the receiver and wraps it in a new
 * AnalyticsHelper.
 */
internal object AnalyticsHelperProvider : (p<*>) -> AnalyticsHelper {
    override fun invoke(receiver: p<*>) = AnalyticsHelper(
        receiver.a().a(fa.a(object : U<AnalyticsProcessor>() {}), null)
    )
}
