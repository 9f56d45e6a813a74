/*
 * Kodein provider that builds a new PgaItemViewProcessor on each call, passing it the container
 * itself rather than resolved instances.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaItemViewProcessor

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ItemViewProcessorProvider : (NoArgSimpleBindingKodein<*>) -> PgaItemViewProcessor {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = PgaItemViewProcessor(kodein = receiver.kodein)
}
