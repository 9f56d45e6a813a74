package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.PgaFeedFragmentCreator

import h.b.a.b.p

/**
 * Ignores scope and returns a new PgaFeedFragmentCreator on every call.
 */
internal object AppModuleBinding12 : (p<out Any>) -> PgaFeedFragmentCreator {
    override fun invoke(scope: p<out Any>): PgaFeedFragmentCreator {
        return PgaFeedFragmentCreator()
    }
}
