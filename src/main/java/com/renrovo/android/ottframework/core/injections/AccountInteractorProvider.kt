package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AccountInteractor
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Each call builds a new AccountInteractor around the Repository resolved from the receiver.
 */
internal object AccountInteractorProvider : (p<*>) -> AccountInteractor {
    override fun invoke(receiver: p<*>) = AccountInteractor(
        receiver.a().a(fa.a(object : U<Repository>() {}), null)
    )
}
