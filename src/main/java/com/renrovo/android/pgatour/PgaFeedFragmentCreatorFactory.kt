/*
 * Kodein no-argument factory that ignores its binding scope and returns a new
 * PgaFeedFragmentCreator on every call.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.PgaFeedFragmentCreator

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PgaFeedFragmentCreatorFactory : (NoArgSimpleBindingKodein<out Any>) -> PgaFeedFragmentCreator {
    override fun invoke(scope: NoArgSimpleBindingKodein<out Any>): PgaFeedFragmentCreator {
        return PgaFeedFragmentCreator()
    }
}
