/*
 * Holds a main-thread handler and a lazily started background thread, with one shared instance
 * behind the companion. Offload runs work on the background handler and passes its result to the
 * main handler.
 */
package com.renrovo.divaandroidlib.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable

class DivaHandlers: Disposable {
    companion object {
        private var shared = DivaHandlers()

        val main: Handler
            get() = shared.main

        /**
         * Disposes the shared instance and swaps in a fresh one, so later calls to main use new
         * handlers.
         */
        fun quit() {
            shared.dispose()
            shared = DivaHandlers()
        }
    }

    val main: Handler by lazy {
        Handler(Looper.getMainLooper() ?: throw Exception())
    }

    val backgroundThread: HandlerThread by lazy {
        HandlerThread("DivaBackgroundThread").also { it.start() }
    }

    val background: Handler by lazy {
        Handler(backgroundThread.looper)
    }

    /**
     * Drops queued work on both handlers before quitting the background looper.
     */
    override fun dispose() {
        removeCallbacksAndMessages()
        background.looper?.quit()
        backgroundThread.looper?.quit()
        backgroundThread.quit()
    }

    fun <T> offload(operation: () -> T, handler: (T) -> Unit) {
        background.post {
            val data = operation()
            main.post {
                handler(data)
            }
        }
    }

    fun post(runnable: () -> Unit) {
        main.post(runnable)
    }

    fun removeCallbacksAndMessages() {
        main.removeCallbacksAndMessages(null)
        background.removeCallbacksAndMessages(null)
    }
}
