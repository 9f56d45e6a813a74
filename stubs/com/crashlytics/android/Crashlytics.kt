// Stand-in for Crashlytics (com.crashlytics.android), an analytics/crash-report service: a plain kit that sends nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit() {
    companion object {
        /** Reports a caught exception: here only to the log. */
        @JvmStatic
        fun logException(throwable: Throwable) {
            android.util.Log.w("Crashlytics", "logException", throwable)
        }
    }
}
