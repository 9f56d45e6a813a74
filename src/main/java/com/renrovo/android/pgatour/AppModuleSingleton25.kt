package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage

import h.b.a.U

/**
 * Empty subclass that pins the type argument to PgaItemAppStorage.
 */
class AppModuleSingleton25 :
    U<PgaItemAppStorage>() {}
