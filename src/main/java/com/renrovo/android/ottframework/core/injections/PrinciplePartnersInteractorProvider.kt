package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.PrinciplePartnersInteractor
import h.b.a.b.p
import h.b.a.fa

// Binding creator that resolves the Repository and wraps it in a PrinciplePartnersInteractor.
internal object PrinciplePartnersInteractorProvider : (p<out Any>) -> PrinciplePartnersInteractor {
    override fun invoke(bindKodeinReceiver: p<out Any>): PrinciplePartnersInteractor {
        // The lookup key comes from RepositoryTypeReference, so the full generic Repository type
        // is kept at runtime rather than erased.
        val repository: Repository = bindKodeinReceiver.a().a(fa.a(RepositoryTypeReference()), null)
        return PrinciplePartnersInteractor(repository)
    }
}
