package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import h.b.a.U

/**
 * Concrete subclass keeps TypefaceResolver recorded as its generic supertype argument.
 */
class TypefaceResolverTypeRef: U<TypefaceResolver>()
