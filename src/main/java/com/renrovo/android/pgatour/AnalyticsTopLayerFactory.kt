/*
 * Builds an AnalyticsTopLayer for a Kodein binding, handing it the whole container instead of
 * resolved instances.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AnalyticsTopLayer

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object AnalyticsTopLayerFactory : (NoArgSimpleBindingKodein<*>) -> AnalyticsTopLayer {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = AnalyticsTopLayer(it.kodein)
}
