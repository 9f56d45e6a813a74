/*
 * Defines the events KochavaTracking.sendEvent understands, each a data class that is both a
 * KochavaTrackingEvent and a KochavaEvent. eventType supplies the tracker event type: numeric
 * defaults for video views and purchases, and the shared LOGIN_EVENT_KEY and
 * REGISTRATION_EVENT_KEY names for login and registration. The other fields hold the values that
 * sendEvent copies onto the event.
 */
package com.renrovo.android.pgatour.core.analytics.kochaba

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking.Companion.LOGIN_EVENT_KEY
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking.Companion.REGISTRATION_EVENT_KEY

sealed class KochavaTrackingEvent {
    data class VIDEO_VIEW(
        val name: String,
        val contentId: String?,
        val streamType: StreamType,
        override val eventType: Int = 11
    ) : KochavaTrackingEvent(), KochavaEvent

    data class LOGIN_COMPLETED(
        val userId: String,
        override val eventType: String = LOGIN_EVENT_KEY
    ) : KochavaTrackingEvent(), KochavaEvent

    data class REGISTRATION_COMPLETED(
        val userId: String,
        override val eventType: String = REGISTRATION_EVENT_KEY
    ) : KochavaTrackingEvent(), KochavaEvent

    data class PURCHASE(
        val productTitle: String,
        val price: Double,
        val currency: String,
        val subscriptionType: String,
        val skuDetails: String,
        val productSku: String,
        override val eventType: Int = 6
    ) : KochavaTrackingEvent(), KochavaEvent
}
