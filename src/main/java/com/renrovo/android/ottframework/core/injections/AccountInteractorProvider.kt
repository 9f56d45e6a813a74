/*
 * Builds an AccountInteractor for a Kodein binding by taking the untagged Repository from the
 * container and passing it to the constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AccountInteractor
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AccountInteractorProvider : (NoArgSimpleBindingKodein<*>) -> AccountInteractor {
    /**
     * If no Repository binding exists, the Kodein lookup throws and no interactor is built.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = AccountInteractor(
        receiver.dkodein.Instance(TT(object : TypeReference<Repository>() {}), null)
    )
}
