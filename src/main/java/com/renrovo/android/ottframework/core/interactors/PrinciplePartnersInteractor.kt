/*
 * Wraps the repository's principle partners request so that it runs on the IO scheduler and
 * delivers its result on the Android main thread.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PrinciplePartnersInteractor(private val repository: Repository) {

    fun getPrinciplePartners() =
            repository.getPrinciplePartners()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

}
