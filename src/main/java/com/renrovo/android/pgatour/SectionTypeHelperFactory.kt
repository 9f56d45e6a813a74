/*
 * Kodein creator returning a new PgaSectionTypeHelper; AppDisplayTypeHelperBinding uses it when
 * the requested helper type is exactly PgaSectionTypeHelper.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object SectionTypeHelperFactory : (NoArgSimpleBindingKodein<*>) -> PgaSectionTypeHelper {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PgaSectionTypeHelper {
        return PgaSectionTypeHelper()
    }
}
