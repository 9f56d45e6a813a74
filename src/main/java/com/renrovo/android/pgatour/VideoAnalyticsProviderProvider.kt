package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper
import com.renrovo.android.pgatour.core.analytics.VideoAnalyticsProvider
import com.renrovo.android.pgatour.core.rate.PgaRateController

import h.b.a.b.p
import h.b.a.fa

object VideoAnalyticsProviderProvider : (p<*>) -> VideoAnalyticsProvider {

    override fun invoke(`the KodeinReceiver`: p<*>): VideoAnalyticsProvider {
        // Both dependencies come from the receiver, and a new VideoAnalyticsProvider is built per
        // call.
        val rateController: PgaRateController = `the KodeinReceiver`.a().a(fa.a(RateControllerType()), null)
        val trackingHelper: DivaTrackingHelper = `the KodeinReceiver`.a().a(fa.a(TrackingHelperType()), null)

        return VideoAnalyticsProvider(rateController = rateController, divaTrackingHelper = trackingHelper)
    }
}
