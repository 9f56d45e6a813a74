package logging.core

import android.util.Log

/** Logs a message to logcat under the tag "ErrorLogger". */
object ErrorLogger {
    fun log(message: String?) { Log.e("ErrorLogger", message ?: "null") }
}
