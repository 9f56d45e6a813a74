/*
 * Forwards exceptions to Crashlytics only when the App instance reachable from the given context
 * has Crashlytics enabled.
 */
package com.renrovo.android.pgatour.utils

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.renrovo.android.pgatour.App
import logging.core.ErrorLogger

class CrashlyticsUtil {
    companion object {

        /**
         * The Crashlytics state is taken from the App instance.
         */
        private fun shouldCrashlyticsLog(context: Context): Boolean {
            // Checks the context itself, then its application context; if neither is App, it logs
            // through ErrorLogger and reports Crashlytics as disabled.
            return if (context is App) {
                context.isCrashlyticsEnabled()
            } else if (context.applicationContext is App) {
                (context.applicationContext as App).isCrashlyticsEnabled()
            } else {
                ErrorLogger.log("Neither context and context.applicationContext is instance of App")
                false // default value
            }
        }

        fun logException(context: Context, throwable: Throwable) {
            // Without an App, the exception is dropped rather than sent.
            if (!shouldCrashlyticsLog(context)) return

            Crashlytics.logException(throwable)
        }
    }
}
