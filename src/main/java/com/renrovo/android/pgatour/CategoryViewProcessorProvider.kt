package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.categories.PgaCategoryViewProcessor

import h.b.a.b.p

object CategoryViewProcessorProvider : (p<*>) -> PgaCategoryViewProcessor {

    /**
     * The receiver is unused, and a new PgaCategoryViewProcessor is created per call.
     */
    override fun invoke(`the KodeinReceiver`: p<*>) = PgaCategoryViewProcessor()
}
