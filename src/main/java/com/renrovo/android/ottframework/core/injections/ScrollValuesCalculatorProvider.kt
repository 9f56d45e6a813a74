/*
 * Wraps the container's DeviceInfoProvider in a new ScrollValuesCalculator on each call. The one
 * dependency is resolved untagged through the receiver's dkodein.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.utils.ScrollValuesCalculator
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ScrollValuesCalculatorProvider: (NoArgSimpleBindingKodein<*>) -> ScrollValuesCalculator {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = with(it.dkodein) { ScrollValuesCalculator(Instance(TT(object : TypeReference<DeviceInfoProvider>() {}), null)) }
}
