/*
 * Creates a MenuInteractor around the binding's Kodein container, passing the container rather
 * than any instance resolved from it.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.MenuInteractor
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MenuInteractorFactory : (NoArgSimpleBindingKodein<*>) -> MenuInteractor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): MenuInteractor {
        return MenuInteractor(p1.kodein)
    }
}
