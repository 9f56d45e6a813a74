package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.StateModel
import h.b.a.b.p

/**
 * Ignores the receiver and returns StateInjection.stateModel instead of building a StateModel.
 */
internal object StateModelProvider : (p<*>) -> StateModel {
    override fun invoke(receiver: p<*>) = StateInjection.stateModel
}
