package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver
import h.b.a.U

/**
 * Concrete subclass keeps DivaExtensionsResolver recorded as its generic supertype argument.
 */
class DivaExtensionsResolverTypeRef: U<DivaExtensionsResolver>()
