/*
 * Kodein type token for PanicMode, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.panicmode.PanicMode
import org.kodein.di.TypeReference

class PanicModeTypeRef: TypeReference<PanicMode>()
