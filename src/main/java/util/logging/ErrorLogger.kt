package util.logging

import timber.log.Timber

/**
 * Logs errors that the framework catches and goes on from.
 */
object ErrorLogger {

    fun log(error: Throwable) {
        Timber.e(error)
    }
}
