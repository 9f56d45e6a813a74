/*
 * Supplies a PrinciplePartnersInteractor to Kodein, resolving the Repository from the same
 * container whenever Kodein invokes this creator.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.PrinciplePartnersInteractor
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

// Binding creator that resolves the Repository and wraps it in a PrinciplePartnersInteractor.
internal object PrinciplePartnersInteractorProvider : (NoArgSimpleBindingKodein<*>) -> PrinciplePartnersInteractor {
    override fun invoke(bindKodeinReceiver: NoArgSimpleBindingKodein<*>): PrinciplePartnersInteractor {
        // The null tag selects the untagged Repository binding, so the interactor gets whatever
        // instance that binding yields.
        val repository: Repository = bindKodeinReceiver.dkodein.Instance(TT(RepositoryTypeReference()), null)
        return PrinciplePartnersInteractor(repository)
    }
}
