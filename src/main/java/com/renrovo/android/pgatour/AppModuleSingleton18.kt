package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaNotificationInteractor

import h.b.a.U

/**
 * Empty subclass that pins the type argument to PgaNotificationInteractor.
 */
class AppModuleSingleton18 :
    U<PgaNotificationInteractor>() {}
