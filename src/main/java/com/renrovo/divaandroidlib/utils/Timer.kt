/*
 * Fires event repeatedly on the main thread. start clears pending posts and schedules poll, which
 * completes the event and posts itself again every interval ms until stop.
 */
package com.renrovo.divaandroidlib.utils

import android.os.Handler
import android.os.Looper

import com.renrovo.divaandroidlib.events.Event0

class Timer {
    val event = Event0()
    var interval: Long = -1
    /**
     * Created on first use, and throws when no main looper exists.
     */
    val main: Handler by lazy {
        val mainLooper = Looper.getMainLooper()

        if (mainLooper != null) {
            return@lazy Handler(mainLooper)
        }

        throw Exception()
    }

    fun start(interval: Long) {
        stop()
        this.interval = interval
        main.postDelayed({ this.poll () }, interval)
    }

    fun stop() {
        main.removeCallbacksAndMessages(null)
    }

    private fun poll() {
        event.complete()
        main.postDelayed({ this.poll () }, interval)
    }
}
