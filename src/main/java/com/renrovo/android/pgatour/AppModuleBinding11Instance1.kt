package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository

import h.b.a.U

/**
 * Used as the first argument source in AppModuleBinding11.
 */
class AppModuleBinding11Instance1 :
    U<PgaRepository>()
