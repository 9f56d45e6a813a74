package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.panicmode.PanicMode
import h.b.a.U

/**
 * Concrete subclass keeps PanicMode recorded as its generic supertype argument.
 */
class PanicModeTypeRef: U<PanicMode>()
