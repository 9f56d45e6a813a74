/*
 * Kodein provider that returns on every call the one PgaPagerTabsHelper passed to its constructor,
 * never creating a new one.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.pager.PgaPagerTabsHelper

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class PagerTabsHelperProvider(private val pgaPagerTabsHelper: PgaPagerTabsHelper) : (NoArgSimpleBindingKodein<*>) -> PgaPagerTabsHelper {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PgaPagerTabsHelper = pgaPagerTabsHelper
}
