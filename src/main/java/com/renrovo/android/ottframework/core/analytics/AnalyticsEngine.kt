/*
 * Analytics backend; AnalyticsProcessor hands it the events whose type matches its registration
 * key.
 */
package com.renrovo.android.ottframework.core.analytics

interface AnalyticsEngine {
    companion object {
        const val DEFAULT_TYPE = ""
    }
    fun sendEvent(event: AnalyticsEvent)
}
