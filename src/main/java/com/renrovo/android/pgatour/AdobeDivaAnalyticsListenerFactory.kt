/*
 * Builds an AdobeDivaAnalyticsListener for a Kodein no-argument binding by resolving the
 * VideoAnalyticsProvider it wraps.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeDivaAnalyticsListener
import com.renrovo.android.pgatour.core.analytics.VideoAnalyticsProvider

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object AdobeDivaAnalyticsListenerFactory : (NoArgSimpleBindingKodein<*>) -> AdobeDivaAnalyticsListener {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AdobeDivaAnalyticsListener {
        // The null tag means only the untagged VideoAnalyticsProvider binding matches, so one must
        // be registered before this binding is first used.
        val provider = receiver.dkodein.Instance(TT(object : TypeReference<VideoAnalyticsProvider>() {}), null)
        return AdobeDivaAnalyticsListener(provider)
    }
}
