package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.categories.PgaCategoryViewProcessor

import h.b.a.U

/**
 * Empty subclass that pins the type argument to PgaCategoryViewProcessor.
 */
class AppModuleSingleton10 :
    U<PgaCategoryViewProcessor>() {}
