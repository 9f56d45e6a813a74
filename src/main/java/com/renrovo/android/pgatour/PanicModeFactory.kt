package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.panicmode.PanicMode

import h.b.a.b.p

object PanicModeFactory : (p<*>) -> PanicMode {
    /**
     * Ignores the receiver, so every call creates a separate PanicMode instance.
     */
    override fun invoke(it: p<*>) = PanicMode()
}
