package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.scheduler.TaskScheduler

import org.kodein.di.direct
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Receives NoArgBindingKodein<*> so kodein is reachable inside the with block.
 */
internal object TaskSchedulerProvider : (NoArgBindingKodein<*>) -> TaskScheduler {
    override fun invoke(receiver: NoArgBindingKodein<*>): TaskScheduler {
        with(receiver) {
            // buildScheduler runs on every invoke, and this object keeps no scheduler.
            return buildScheduler(kodein.direct)
        }
    }
}
