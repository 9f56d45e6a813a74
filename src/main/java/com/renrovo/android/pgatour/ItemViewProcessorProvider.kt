package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaItemViewProcessor

import h.b.a.b.p

/**
 * Ignores nothing but the receiver's kodein and builds a new PgaItemViewProcessor on every call.
 */
object ItemViewProcessorProvider : (p<*>) -> PgaItemViewProcessor {

    override fun invoke(`the KodeinReceiver`: p<*>) = PgaItemViewProcessor(kodein = `the KodeinReceiver`.kodein)
}
