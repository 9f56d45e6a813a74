package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.annotations.TranslateProcessor
import h.b.a.U

/**
 * Records TranslateProcessor as the superclass type argument; the no-argument constructor carries
 * no state.
 */
class TranslateProcessorTypeReference() : U<TranslateProcessor>()
