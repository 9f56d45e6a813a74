package app.logging

import android.util.Log

/** The app's push/notification logger (logcat, tag "ErrorLogger"). */
object ErrorLogger {
    private const val TAG = "ErrorLogger"

    fun debug(message: String) { Log.d(TAG, message) }

    fun info(message: String) { Log.i(TAG, message) }

    fun error(message: String) { Log.e(TAG, message) }
}
