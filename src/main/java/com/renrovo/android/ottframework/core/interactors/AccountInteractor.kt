/*
 * Exposes the repository's account request, with its result delivered on the Android main thread.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.reponses.account.ResponseAccount
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class AccountInteractor(private val repository: Repository) {

    /**
     * Every read calls getAccount() again; observeOn moves only downstream callbacks, not the
     * request itself.
     */
    val account: Single<ResponseAccount>
        get() = repository.getAccount().observeOn(AndroidSchedulers.mainThread())

}
