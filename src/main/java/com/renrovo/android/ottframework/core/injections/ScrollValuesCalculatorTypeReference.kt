/*
 * Captures ScrollValuesCalculator as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.ScrollValuesCalculator
import org.kodein.di.TypeReference

class ScrollValuesCalculatorTypeReference() : TypeReference<ScrollValuesCalculator>()
