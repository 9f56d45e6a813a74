/*
 * Subclassing TypeReference lets Kodein read DivaExtensionsResolver as the generic argument at
 * runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver

import org.kodein.di.TypeReference

class DivaExtensionsResolverSingletonType :
    TypeReference<DivaExtensionsResolver>() {}
