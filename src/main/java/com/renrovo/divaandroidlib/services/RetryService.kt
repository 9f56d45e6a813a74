/*
 * Fires retryEvent on the main looper with exponential backoff, for up to attemptMax attempts,
 * until reset or dispose clears the count and the pending callbacks.
 */
package com.renrovo.divaandroidlib.services

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.logging.Logger

class RetryService : DivaService {
    private val handler by lazy {
        val looper = Looper.getMainLooper()
        // The handler is created on first use, so this runs only when schedule or reset is first
        // called.
        if (looper != null) Handler(looper) else throw Exception()
    }

    override var disposables = listOf<Disposable>()
        get() = field
        set(value) {
            field = value
        }

    var attemptMax:Int = 3

    val retryEvent: Event0 = Event0()

    var attemptCurrent: Int = 0
        private set

    private var timeout : Int = 1

    override fun dispose() {
        super.dispose()
        reset()
        retryEvent.dispose()
    }

    fun reset(){
        timeout = 1
        attemptCurrent = 0
        // Passing null removes every retry this handler has pending.
        handler.removeCallbacksAndMessages(null)
    }

    fun schedule(){
        // Calls past the limit are ignored silently; with attemptMax 3 the delays are 1, 2 and 4
        // seconds, then nothing is posted until reset.
        if(attemptCurrent >= attemptMax){ return }
        attemptCurrent++
        Logger.debug("Will retry in ${timeout}s")
        handler.postDelayed({ retryEvent.complete() }, timeout * 1000L)
        timeout = Math.min(timeout * 2, 64)
    }
}
