/*
 * Kodein provider that resolves the PgaRateController and DivaTrackingHelper bindings and builds a
 * new VideoAnalyticsProvider from them on each call.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper
import com.renrovo.android.pgatour.core.analytics.VideoAnalyticsProvider
import com.renrovo.android.pgatour.core.rate.PgaRateController

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

object VideoAnalyticsProviderProvider : (NoArgSimpleBindingKodein<*>) -> VideoAnalyticsProvider {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): VideoAnalyticsProvider {
        // Both bindings must exist, because a missing one makes the lookup throw before any
        // provider is built.
        val rateController: PgaRateController = receiver.dkodein.Instance(TT(RateControllerType()), null)
        val trackingHelper: DivaTrackingHelper = receiver.dkodein.Instance(TT(TrackingHelperType()), null)

        return VideoAnalyticsProvider(rateController = rateController, divaTrackingHelper = trackingHelper)
    }
}
