package com.renrovo.android.pgatour

import android.content.Context

import h.b.a.b.p
import h.b.a.fa

object AppLayoutsOverridesProvider : (p<*>) -> PgaAppLayoutsOverrides {

    override fun invoke(`the KodeinReceiver`: p<*>): PgaAppLayoutsOverrides {
        // The context comes from the receiver, and a new PgaAppLayoutsOverrides is built per call.
        val context: Context = `the KodeinReceiver`.a().a(fa.a(ContextType()), null)
        return PgaAppLayoutsOverrides(context = context)
    }
}
