/*
 * A payload-free event: complete() triggers it with Unit, and subscribers get argument-less
 * callbacks.
 */
package com.renrovo.divaandroidlib.events

import com.renrovo.divaandroidlib.utils.DivaHandlers

class Event0 : Event<Unit>() {
    fun complete() {
        trigger(Unit)
    }

    fun subscribe(target: Any, handler: Callback) {
        super.subscribe(target, false) { handler() }
    }

    fun subscribeCompletion(target: Any, handler:() -> Unit) {
        // The handler is wrapped in a post to DivaHandlers.main instead of being called directly
        // inside the trigger.
        val sub = super.subscribe(target) { DivaHandlers.main.post { handler() } }
        AllocationTracker.minus(sub)
        AllocationTracker.plus(sub)
    }

    interface Callback {
        operator fun invoke()
    }
}
