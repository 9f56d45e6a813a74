package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaAppDisplayTypeHelper

import h.b.a.b.p

object AppDisplayTypeHelperFactory: (p<*>) -> PgaAppDisplayTypeHelper {

    /**
     * The receiver is unused. Every invocation returns a fresh PgaAppDisplayTypeHelper.
     */
    override fun invoke(`the KodeinReceiver`: p<*>): PgaAppDisplayTypeHelper {
        return PgaAppDisplayTypeHelper()
    }
}
