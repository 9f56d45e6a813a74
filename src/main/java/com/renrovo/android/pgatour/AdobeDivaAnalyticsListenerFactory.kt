package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeDivaAnalyticsListener
import com.renrovo.android.pgatour.core.analytics.VideoAnalyticsProvider

import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

object AdobeDivaAnalyticsListenerFactory : (p<*>) -> AdobeDivaAnalyticsListener {
    override fun invoke(receiver: p<*>): AdobeDivaAnalyticsListener {
        // Looks up the VideoAnalyticsProvider with null as the second argument; each call builds a
        // new listener.
        val provider = receiver.a().a(fa.a(object : U<VideoAnalyticsProvider>() {}), null)
        return AdobeDivaAnalyticsListener(provider)
    }
}
