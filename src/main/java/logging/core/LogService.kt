package logging.core

import android.util.Log

/** Logcat logging for the onboarding screens, tag "LogService". */
object LogService {
    private const val TAG = "LogService"

    fun log(message: String) { Log.i(TAG, message) }

    fun debug(message: String) { Log.d(TAG, message) }

    fun warn(message: String) { Log.w(TAG, message) }

    fun error(message: String) { Log.e(TAG, message) }
}
