/*
 * Builds a RefreshUserDetailsInteractor for a Kodein no-argument binding. It resolves the
 * repository, app storage and string resolver, each untagged, from the binding's direct container
 * and passes them to the constructor in that order. Every lookup goes through its own token class,
 * so pointing a token at a different type would not compile against the declared local type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

internal object RefreshUserDetailsInteractorFactory : (NoArgSimpleBindingKodein<*>) -> RefreshUserDetailsInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): RefreshUserDetailsInteractor {
        val repository: Repository = receiver.dkodein.Instance(TT(RefreshUserDetailsInteractorRepositoryToken()), null)
        val storage: AppStorage = receiver.dkodein.Instance(TT(RefreshUserDetailsInteractorAppStorageToken()), null)
        val resolver: StringResolver = receiver.dkodein.Instance(TT(RefreshUserDetailsInteractorStringResolverToken()), null)
        return RefreshUserDetailsInteractor(repository, storage, resolver)
    }
}
