/*
 * Kodein provider that builds PgaAppLayoutsOverrides from the Context bound in the container, so a
 * Context binding under ContextType must exist before this runs.
 */
package com.renrovo.android.pgatour

import android.content.Context

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

object AppLayoutsOverridesProvider : (NoArgSimpleBindingKodein<*>) -> PgaAppLayoutsOverrides {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PgaAppLayoutsOverrides {
        val context: Context = receiver.dkodein.Instance(TT(ContextType()), null)
        return PgaAppLayoutsOverrides(context = context)
    }
}
