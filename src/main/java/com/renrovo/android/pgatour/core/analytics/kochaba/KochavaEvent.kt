/*
 * Marks analytics events whose eventType selects the tracker event type.
 */
package com.renrovo.android.pgatour.core.analytics.kochaba

import com.renrovo.android.pgatour.core.analytics.BaseEvent

interface KochavaEvent : BaseEvent {
    val eventType: Any
}
