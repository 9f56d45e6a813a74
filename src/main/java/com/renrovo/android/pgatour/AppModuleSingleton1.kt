package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.rate.PgaRateController

import h.b.a.U

/**
 * Empty subclass; the type argument PgaRateController stays readable at runtime.
 */
class AppModuleSingleton1 :
    U<PgaRateController>() {}
