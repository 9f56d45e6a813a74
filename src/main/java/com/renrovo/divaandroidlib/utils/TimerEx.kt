package com.renrovo.divaandroidlib.utils

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event0

/**
 * A repeating timer on the main looper: timerTick fires every interval ms from
 * start until stop or dispose; start with immediately fires a first tick at once.
 */
class TimerEx(interval: Number) : Disposable {
    val timerTick = Event0()
    var interval: Long = interval.toLong()
        private set
    private var running = false
    val isTimerRunning: Boolean get() = running
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            timerTick.complete()
            if (running) handler.postDelayed(this, this@TimerEx.interval)
        }
    }

    fun start(interval: Long = this.interval, immediately: Boolean = false) {
        stop()
        this.interval = interval
        running = true
        if (immediately) handler.post(tick) else handler.postDelayed(tick, interval)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    override fun dispose() {
        stop()
        timerTick.dispose()
    }
}
