/*
 * Reports a push notification's dismissal to Adobe analytics when the system fires the
 * notification's delete intent. The messaging service copied the push data into this intent as
 * string extras. The receiver reads the delivery and message ids back out and sends one tracking
 * action built from them.
 */
package com.renrovo.android.pgatour.core.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.ErrorLogger
import com.adobe.marketing.mobile.MobileCore
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextKeys
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextValues
import com.renrovo.android.pgatour.core.analytics.AdobePushDataMapKeys
import com.renrovo.android.pgatour.core.analytics.AdobePushImpressionsAction

class NotificationDismissedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.extras?.let {
            val deliveryId = it.getString(AdobePushDataMapKeys.DID.key)
            val broadLogId = it.getString(AdobePushDataMapKeys.MID.key)
            // Both ids are required; a push that lacks either one, or an intent with no extras at
            // all, is dropped silently with no tracking call.
            if (deliveryId != null && broadLogId != null) {
                val adobeTrackingData = mutableMapOf<String, String>().apply {
                    put(AdobeAnalyticsContextKeys.DeliveryId.key, deliveryId)
                    put(AdobeAnalyticsContextKeys.BroadlogId.key, broadLogId)
                    put(AdobeAnalyticsContextKeys.EnvPlatform.key, AdobeAnalyticsContextValues.Android.value)
                    // The action value sent is CLICK, not a separate dismiss value, which is why
                    // the log line below labels it CLICK/DISMISSED.
                    put(AdobeAnalyticsContextKeys.Action.key, AdobePushImpressionsAction.CLICK.value)
                }

                ErrorLogger.debug("[ADBMob] Tracking CLICK/DISMISSED action -> $adobeTrackingData")
                MobileCore.trackAction("tracking", adobeTrackingData)
            }
        }
    }
}
