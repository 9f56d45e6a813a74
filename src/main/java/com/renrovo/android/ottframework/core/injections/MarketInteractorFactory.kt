/*
 * Returns a new MarketInteractor on each call of this no-argument binding factory, and the
 * parameter is unused.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.MarketInteractor
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MarketInteractorFactory : (NoArgSimpleBindingKodein<*>) -> MarketInteractor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): MarketInteractor = MarketInteractor()
}
