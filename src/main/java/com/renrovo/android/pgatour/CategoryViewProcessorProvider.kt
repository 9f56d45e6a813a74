/*
 * Kodein provider that returns a new PgaCategoryViewProcessor on each call without looking
 * anything up in the container.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.categories.PgaCategoryViewProcessor

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CategoryViewProcessorProvider : (NoArgSimpleBindingKodein<*>) -> PgaCategoryViewProcessor {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = PgaCategoryViewProcessor()
}
