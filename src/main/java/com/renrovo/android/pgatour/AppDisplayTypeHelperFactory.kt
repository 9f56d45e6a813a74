/*
 * Kodein creator that returns a new PgaAppDisplayTypeHelper on each call;
 * AppDisplayTypeHelperBinding uses it for every display type except section helpers.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaAppDisplayTypeHelper

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object AppDisplayTypeHelperFactory: (NoArgSimpleBindingKodein<*>) -> PgaAppDisplayTypeHelper {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PgaAppDisplayTypeHelper {
        return PgaAppDisplayTypeHelper()
    }
}
