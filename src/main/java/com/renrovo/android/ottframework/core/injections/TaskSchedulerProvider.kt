package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.scheduler.TaskScheduler

import h.b.a.y
import h.b.a.b.m

/**
 * Receives m<*> so kodein is reachable inside the with block.
 */
internal object TaskSchedulerProvider : (m<*>) -> TaskScheduler {
    override fun invoke(receiver: m<*>): TaskScheduler {
        with(receiver) {
            // buildScheduler runs on every invoke, and this object keeps no scheduler.
            return y.a(kodein).buildScheduler()
        }
    }
}
