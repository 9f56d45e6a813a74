/*
 * Kodein type token for DivaExtensionsResolver, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver
import org.kodein.di.TypeReference

class DivaExtensionsResolverTypeRef: TypeReference<DivaExtensionsResolver>()
