package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository

import h.b.a.U

/**
 * Carries PgaRepository, the type that AppModuleBinding10 returns.
 */
class AppModuleSingleton4 :
    U<PgaRepository>() {}
