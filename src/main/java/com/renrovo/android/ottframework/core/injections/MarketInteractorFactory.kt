package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.MarketInteractor
import h.b.a.b.p

internal object MarketInteractorFactory : (p<Any>) -> MarketInteractor {
    /**
     * Ignores the container; each call returns a new MarketInteractor.
     */
    override fun invoke(p1: p<Any>): MarketInteractor = MarketInteractor()
}
