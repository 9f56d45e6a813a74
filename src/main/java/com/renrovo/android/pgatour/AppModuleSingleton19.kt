package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaConfigInteractor

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument PgaConfigInteractor.
 */
class AppModuleSingleton19 :
    U<PgaConfigInteractor>() {}
