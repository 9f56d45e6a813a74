/*
 * Builds a PanicMode with no dependencies; each call constructs a new instance.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.panicmode.PanicMode

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object PanicModeFactory : (NoArgSimpleBindingKodein<*>) -> PanicMode {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = PanicMode()
}
