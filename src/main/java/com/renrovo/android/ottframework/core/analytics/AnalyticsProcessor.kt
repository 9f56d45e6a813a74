/*
 * Routes analytics events to engines registered by type key, dropping all events while the app
 * config disables analytics.
 */
package com.renrovo.android.ottframework.core.analytics

import com.renrovo.android.ottframework.core.dto.AppConfig
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class AnalyticsProcessor(override val kodein: Kodein) : KodeinAware {

    private val analytics: MutableMap<String, AnalyticsEngine> = mutableMapOf()
    private val appConfig: AppConfig by instance()

    fun addAnalyticsEngine(analyticsType: String, analyticsEngine: AnalyticsEngine) {
        // A later engine under the same key replaces the earlier one.
        analytics[analyticsType] = analyticsEngine
    }

    fun track(event: AnalyticsEvent) {
        if (!appConfig.customParameters.isAnalyticsEnabled) return
        // Events whose type has no registered engine are dropped silently.
        analytics[event.analyticsType]?.sendEvent(event)
    }
}
