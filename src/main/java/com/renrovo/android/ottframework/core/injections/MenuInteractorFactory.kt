package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.MenuInteractor
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MenuInteractorFactory : (NoArgSimpleBindingKodein<Any>) -> MenuInteractor {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): MenuInteractor {
        // Hands over the container itself, so nothing is resolved here.
        return MenuInteractor(p1.kodein)
    }
}
