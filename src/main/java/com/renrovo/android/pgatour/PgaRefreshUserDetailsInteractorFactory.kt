package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaRefreshUserDetailsInteractor
import h.b.a.b.p
import h.b.a.fa

internal object PgaRefreshUserDetailsInteractorFactory: (p<Any>)-> PgaRefreshUserDetailsInteractor {
    /**
     * Three lookups in constructor order (repository, PgaAppStorage, string resolver), each
     * passing null as the second argument.
     */
    override fun invoke(receiver: p<Any>): PgaRefreshUserDetailsInteractor = PgaRefreshUserDetailsInteractor(receiver.a().a(fa.a(RepositoryTypeRef()), null),
        receiver.a().a(fa.a(PgaAppStorageTypeRef()), null),
        receiver.a().a(fa.a(StringResolverTypeRef()), null))
}
