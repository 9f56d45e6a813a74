package com.renrovo.android.pgatour

import h.b.a.U

/**
 * PgaTypefaceResolver is in this package; AppModuleBinding13 returns that type.
 */
class AppModuleSingleton7 :
    U<PgaTypefaceResolver>() {}
