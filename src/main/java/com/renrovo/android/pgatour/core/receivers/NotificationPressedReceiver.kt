/*
 * Handles a tap on a push notification by opening the app at its splash screen, only when the app
 * is not already in the foreground, and forwards the push's extras to that activity.
 */
package com.renrovo.android.pgatour.core.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.ErrorLogger
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.activities.SplashActivity

class NotificationPressedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        ErrorLogger.info("[ADBMob] Notification pressed: \n\tisAppInForeground=${App.isForeground()}")

        if (!App.isForeground() && context != null) {
            Intent(context, SplashActivity::class.java).apply {
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context, and CLEAR_TOP drops any activities above an existing splash instance.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                intent?.extras?.let { putExtras(it) }
                context.startActivity(this)
            }
        }
    }
}
