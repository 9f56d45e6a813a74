/*
 * Supplies a GlobalEvent to a Kodein binding; invoke ignores the receiver and constructs a new one
 * per call.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.GlobalEvent
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object GlobalEventProvider : (NoArgSimpleBindingKodein<*>) -> GlobalEvent {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = GlobalEvent()
}
