package com.renrovo.android.pgatour.items

import com.renrovo.android.pgatour.screens.panicmode.PanicMode
import h.b.a.U

/**
 * Carries PanicMode as the type argument for the fa.a lookup.
 */
internal class PanicModeTypeRef : U<PanicMode>()
