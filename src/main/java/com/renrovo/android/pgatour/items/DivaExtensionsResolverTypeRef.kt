package com.renrovo.android.pgatour.items

import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver
import org.kodein.di.TypeReference

/**
 * Carries DivaExtensionsResolver as the type argument for the TT lookup.
 */
internal class DivaExtensionsResolverTypeRef : TypeReference<DivaExtensionsResolver>()
