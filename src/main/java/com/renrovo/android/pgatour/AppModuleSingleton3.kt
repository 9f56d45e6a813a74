package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaRefreshUserDetailsInteractor

import h.b.a.U

/**
 * Empty subclass that pins the type argument to PgaRefreshUserDetailsInteractor.
 */
class AppModuleSingleton3 :
    U<PgaRefreshUserDetailsInteractor>() {}
