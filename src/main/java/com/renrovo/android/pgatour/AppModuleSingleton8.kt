package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaItemViewProcessor

import h.b.a.U

/**
 * Empty subclass that pins the type argument to PgaItemViewProcessor.
 */
class AppModuleSingleton8 :
    U<PgaItemViewProcessor>() {}
