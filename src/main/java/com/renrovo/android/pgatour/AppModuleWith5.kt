package com.renrovo.android.pgatour

import h.b.a.U

import kotlin.Unit

/**
 * Carries Unit again; it is a separate class from AppModuleWith2.
 */
class AppModuleWith5 :
    U<Unit>() {}
