/*
 * Runs the callback on the main looper. Each tick reposts itself after the callback, and the first
 * run comes one full period after construction.
 */
package com.renrovo.divaandroidlib.utils

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable

/** Runs callback on the main looper every intervalSeconds seconds until disposed. */
class TimerInterval(intervalSeconds: Long, private val callback: Runnable) : Disposable {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Seconds are turned into milliseconds, so 5 becomes 5000.
     */
    private val periodMs = intervalSeconds * 1000
    private val tick = object : Runnable {
        override fun run() {
            callback.run()
            handler.postDelayed(this, periodMs)
        }
    }

    init {
        // A period of zero or less never posts the tick, so the callback never runs.
        if (periodMs > 0) handler.postDelayed(tick, periodMs)
    }

    override fun dispose() {
        handler.removeCallbacks(tick)
    }
}
