package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.ScrollValuesCalculator
import h.b.a.U

/**
 * Records ScrollValuesCalculator as the type argument; the constructor takes nothing.
 */
class ScrollValuesCalculatorTypeReference() : U<ScrollValuesCalculator>()
