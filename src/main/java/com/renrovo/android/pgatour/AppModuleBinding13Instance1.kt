package com.renrovo.android.pgatour

import android.content.Context

import h.b.a.U

/**
 * Supplies the Context type argument for AppModuleBinding13's single dependency.
 */
class AppModuleBinding13Instance1 :
    U<Context>()
