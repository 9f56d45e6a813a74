package com.renrovo.android.pgatour.items

import com.renrovo.android.pgatour.screens.panicmode.PanicMode
import org.kodein.di.TypeReference

/**
 * Carries PanicMode as the type argument for the TT lookup.
 */
internal class PanicModeTypeRef : TypeReference<PanicMode>()
