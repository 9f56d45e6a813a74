/*
 * Forwards analytics events to Crashlytics Answers. A login becomes the built-in login event,
 * logout and default become custom events named after their enum constant, and every other event
 * type is dropped.
 */
package com.renrovo.android.ottframework.core.analytics.implementations

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.LoginEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsEngine
import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsEventType

class FabricAnalytics : AnalyticsEngine {

    companion object {
        const val FABRIC_TYPE = "fabric"
    }

    private fun logCustom(
        eventName : String,
        key: String? = null,
        value: String? = null
    ) {
        val event = CustomEvent(eventName)

        // The attribute is attached only when both key and value are non-blank. sendEvent never
        // passes either one, so the custom events it logs carry no attributes.
        if (!key.isNullOrBlank() && !value.isNullOrBlank()) {
            event.putCustomAttribute(key, value)
        }
        Answers.getInstance().logCustom(event)
    }

    override fun sendEvent(event: AnalyticsEvent) {
        when (event.eventType) {
            AnalyticsEventType.LOGIN -> Answers.getInstance().logLogin(LoginEvent())
            AnalyticsEventType.LOGOUT, AnalyticsEventType.DEFAULT -> logCustom(event.eventType.name)
            else ->{}
        }
    }
}
