/*
 * Analytics event: analyticsType picks the receiving engine, and the other fields carry string
 * data, the event kind and an optional feed.
 */
package com.renrovo.android.ottframework.core.analytics

import com.renrovo.android.ottframework.core.dto.Feed

data class AnalyticsEvent(
    val analyticsType: String = AnalyticsEngine.DEFAULT_TYPE,
    val dataBundle: Map<String, String> = emptyMap(),
    val eventType: AnalyticsEventType = AnalyticsEventType.DEFAULT,
    val feed: Feed? = null
)
