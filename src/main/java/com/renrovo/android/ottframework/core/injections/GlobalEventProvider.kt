package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.GlobalEvent
import h.b.a.b.p

/**
 * Ignores the receiver; every call returns a fresh GlobalEvent.
 */
internal object GlobalEventProvider : (p<*>) -> GlobalEvent {
    override fun invoke(receiver: p<*>) = GlobalEvent()
}
