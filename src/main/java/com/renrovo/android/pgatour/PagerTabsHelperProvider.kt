package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.pager.PgaPagerTabsHelper

import h.b.a.b.p

class PagerTabsHelperProvider(private val pgaPagerTabsHelper: PgaPagerTabsHelper) : (p<*>) -> PgaPagerTabsHelper {

    /**
     * Always returns the instance given at construction, so every call shares one
     * PgaPagerTabsHelper.
     */
    override fun invoke(`the KodeinReceiver`: p<*>): PgaPagerTabsHelper = pgaPagerTabsHelper
}
