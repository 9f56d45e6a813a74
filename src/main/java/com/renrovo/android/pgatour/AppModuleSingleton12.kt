package com.renrovo.android.pgatour

import h.b.a.U

/**
 * PgaAppLayoutsOverrides needs no import because it is in this package.
 */
class AppModuleSingleton12 :
    U<PgaAppLayoutsOverrides>() {}
