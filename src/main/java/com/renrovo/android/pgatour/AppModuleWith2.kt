package com.renrovo.android.pgatour

import h.b.a.U

import kotlin.Unit

/**
 * Carries Unit, the same type argument as AppModuleWith5 does.
 */
class AppModuleWith2 :
    U<Unit>() {}
