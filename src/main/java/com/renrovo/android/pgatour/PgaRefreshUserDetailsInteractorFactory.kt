/*
 * Kodein binding function that builds a PgaRefreshUserDetailsInteractor from three dependencies it
 * resolves through the binding's dkodein.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaRefreshUserDetailsInteractor
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

internal object PgaRefreshUserDetailsInteractorFactory: (NoArgSimpleBindingKodein<Any>)-> PgaRefreshUserDetailsInteractor {
    /**
     * The dependencies are fetched in constructor order, Repository, then PgaAppStorage, then
     * StringResolver, each by its type reference with a null second argument.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): PgaRefreshUserDetailsInteractor = PgaRefreshUserDetailsInteractor(receiver.dkodein.Instance(TT(RepositoryTypeRef()), null),
        receiver.dkodein.Instance(TT(PgaAppStorageTypeRef()), null),
        receiver.dkodein.Instance(TT(StringResolverTypeRef()), null))
}
