package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.b.p
import h.b.a.fa

/**
 * Each call resolves repository, storage and string resolver from the receiver and builds a new
 * RefreshUserDetailsInteractor; none of the lookups passes a name.
 */
internal object RefreshUserDetailsInteractorFactory : (p<out Any>) -> RefreshUserDetailsInteractor {
    override fun invoke(receiver: p<out Any>): RefreshUserDetailsInteractor {
        val repository: Repository = receiver.a().a(fa.a(RefreshUserDetailsInteractorRepositoryToken()), null)
        val storage: AppStorage = receiver.a().a(fa.a(RefreshUserDetailsInteractorAppStorageToken()), null)
        val resolver: StringResolver = receiver.a().a(fa.a(RefreshUserDetailsInteractorStringResolverToken()), null)
        return RefreshUserDetailsInteractor(repository, storage, resolver)
    }
}
