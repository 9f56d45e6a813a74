package logging.errors

import android.util.Log

/** Logs an error message to logcat under the tag "ErrorLogger". */
object ErrorLogger {
    fun logError(message: String?) { Log.e("ErrorLogger", message ?: "null") }
}
