package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument DivaExtensionsResolver.
 */
class AppModuleSingleton14 :
    U<DivaExtensionsResolver>() {}
