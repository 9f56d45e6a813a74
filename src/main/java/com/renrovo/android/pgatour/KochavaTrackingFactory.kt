/*
 * Builds a KochavaTracking with no dependencies; each call constructs a new instance.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object KochavaTrackingFactory : (NoArgSimpleBindingKodein<*>) -> KochavaTracking {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = KochavaTracking()
}
