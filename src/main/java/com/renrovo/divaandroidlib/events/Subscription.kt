/*
 * Links a handler to an event and a weakly held owner; dispose, also called on finalization,
 * unsubscribes it from the event.
 */
package com.renrovo.divaandroidlib.events

class Subscription<T>(
        var owner: Weak<Any>,
        var event: Event<T>,
        val strong: Boolean,
        val handler: (T) -> Unit
) : Disposable {
    var debugKey: String? = null

    override fun dispose() {
        event.unsubscribe(this)
    }
    protected fun finalize() {
        dispose()
    }

    companion object {
        var registry = listOf<kotlin.Any>()
    }


}
