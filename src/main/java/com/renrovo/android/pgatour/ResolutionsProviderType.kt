/*
 * Module-internal type token for the DefaultResolutionsProvider binding used by
 * StringResolverProvider.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider

import org.kodein.di.TypeReference

internal class ResolutionsProviderType : TypeReference<DefaultResolutionsProvider>()
