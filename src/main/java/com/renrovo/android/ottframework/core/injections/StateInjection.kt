/*
 * Holds one process-wide StateModel, created when StateInjection is first accessed.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.StateModel

object StateInjection {
    @JvmStatic
    val stateModel = StateModel()
}
