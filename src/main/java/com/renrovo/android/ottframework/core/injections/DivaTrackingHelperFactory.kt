/*
 * Supplies a new DivaTrackingHelper for a Kodein binding that passes no argument, and never uses
 * the binding context.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper
import org.kodein.di.bindings.NoArgBindingKodein

internal object DivaTrackingHelperFactory : (NoArgBindingKodein<*>) -> DivaTrackingHelper {
    override fun invoke(p1: NoArgBindingKodein<*>): DivaTrackingHelper {

        return DivaTrackingHelper()
    }
}
