package util.logging

import android.util.Log

/**
 * Logs errors that the framework catches and goes on from: ErrorLogger.log(msg or error) or
 * ErrorLogger.withTag(tag).log(msg).
 */
object ErrorLogger {
    private const val TAG = "ErrorLogger"

    fun log(message: String?) = withTag(TAG).log(message)

    fun log(error: Throwable) {
        Log.e(TAG, error.message, error)
    }

    fun withTag(tag: String): Tagged = Tagged(tag)

    class Tagged(private val tag: String) {
        fun log(message: String?) { Log.e(tag, message ?: "null") }
    }
}
