package util.logging

import android.util.Log

/** Logger with an optional tag: ErrorLogger.log(msg) or ErrorLogger.withTag(tag).log(msg). */
object ErrorLogger {
    private const val TAG = "ErrorLogger"

    fun log(message: String?) = withTag(TAG).log(message)

    fun withTag(tag: String): Tagged = Tagged(tag)

    class Tagged(private val tag: String) {
        fun log(message: String?) { Log.d(tag, message ?: "null") }
    }
}
