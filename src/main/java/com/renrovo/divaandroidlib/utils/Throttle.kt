/*
 * Runs a function on one background thread and keeps only the latest request. Each call cancels
 * the pending run, then schedules the new one at once if more than timeout ms have passed since
 * the last run, or after timeout otherwise.
 */
package com.renrovo.divaandroidlib.utils

import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class Throttle {
    var previousRun = Date(0)
    var future: ScheduledFuture<*>? = null
    val executorService: ScheduledExecutorService
    init {
        this.executorService = Executors.newScheduledThreadPool(1)
    }

    fun throttle(timeout: Long, function: () -> Unit) {
        future?.cancel(false)

        future = executorService.schedule(Runnable {
            previousRun = Date()
            function()
        }, if (Date().time - previousRun.time > timeout) 0 else timeout, TimeUnit.MILLISECONDS)
    }
}
