package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider

import h.b.a.U

/**
 * Type argument must stay DefaultResolutionsProvider to match its use in StringResolverProvider.
 */
class ResolutionsProviderType : U<DefaultResolutionsProvider>()
