package com.renrovo.android.pgatour.items

import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver
import h.b.a.U

/**
 * Carries DivaExtensionsResolver as the type argument for the fa.a lookup.
 */
internal class DivaExtensionsResolverTypeRef : U<DivaExtensionsResolver>()
