package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.utils.ScrollValuesCalculator
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Each call builds a new ScrollValuesCalculator from the DeviceInfoProvider obtained through the
 * receiver.
 */
internal object ScrollValuesCalculatorProvider: (p<*>) -> ScrollValuesCalculator {
    override fun invoke(it: p<*>) = with(it.a()) { ScrollValuesCalculator(a(fa.a(object : U<DeviceInfoProvider>() {}), null)) }
}
