package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import h.b.a.U

/**
 * Records TypefaceProcessor as the type argument, preserved in the superclass signature.
 */
class TypefaceProcessorTypeReference() : U<TypefaceProcessor>()
