package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper

import h.b.a.b.p

object SectionTypeHelperFactory : (p<*>) -> PgaSectionTypeHelper {

    /**
     * The receiver is unused. Every invocation returns a fresh PgaSectionTypeHelper.
     */
    override fun invoke(`the KodeinReceiver`: p<*>): PgaSectionTypeHelper {
        return PgaSectionTypeHelper()
    }
}
