package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaUserAccountInteractor

import h.b.a.U

/**
 * Carries PgaUserAccountInteractor, the type that AppModuleBinding11 returns.
 */
class AppModuleSingleton5 :
    U<PgaUserAccountInteractor>() {}
