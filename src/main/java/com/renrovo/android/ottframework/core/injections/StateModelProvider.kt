/*
 * Hands out the shared StateInjection.stateModel instead of constructing one, so every call to
 * invoke returns whatever that property currently holds.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.StateModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StateModelProvider : (NoArgSimpleBindingKodein<*>) -> StateModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = StateInjection.stateModel
}
