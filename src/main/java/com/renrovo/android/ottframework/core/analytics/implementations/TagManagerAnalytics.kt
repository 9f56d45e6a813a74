/*
 * Turns each analytics event into a Firebase Analytics event with a Bundle of string parameters. A
 * link action is mapped onto the standard select-content event, with its behavior and content
 * taken from the data bundle. Any other type keeps its enum name and has every data entry copied
 * as-is.
 */
package com.renrovo.android.ottframework.core.analytics.implementations

import android.content.Context
import android.os.Bundle
import com.renrovo.android.ottframework.core.analytics.AnalyticsEngine
import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsEventType
import com.google.firebase.analytics.FirebaseAnalytics

class TagManagerAnalytics(private val context: Context) : AnalyticsEngine {

    /**
     * Created on the first send, so the Firebase instance is not looked up until an event is
     * actually logged.
     */
    private val firebaseAnalytics by lazy{FirebaseAnalytics.getInstance(context)}

    override fun sendEvent(event: AnalyticsEvent) {
        var eventName: String = event.eventType.name
        val bundle = Bundle()
        when (event.eventType) {
            AnalyticsEventType.LINK_ACTION -> {
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
                        event.dataBundle["action_behavior"])
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event.dataBundle["action_content"])
                eventName = FirebaseAnalytics.Event.SELECT_CONTENT
            }
            else ->{
                for (v in event.dataBundle){
                    bundle.putString(v.key, v.value)
                }
            }
        }

        firebaseAnalytics.logEvent(eventName, bundle)
    }
}
