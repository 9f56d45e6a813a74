package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.MenuInteractor
import h.b.a.b.p

internal object MenuInteractorFactory : (p<Any>) -> MenuInteractor {
    override fun invoke(p1: p<Any>): MenuInteractor {
        // Hands over the container itself, so nothing is resolved here.
        return MenuInteractor(p1.kodein)
    }
}
