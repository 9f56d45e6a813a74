package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.panicmode.PanicMode

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument PanicMode.
 */
class AppModuleSingleton22 :
    U<PanicMode>() {}
