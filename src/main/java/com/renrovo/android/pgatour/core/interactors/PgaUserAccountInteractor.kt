/*
 * Exposes PgaRepository's account and country-code requests as RxJava Singles; only loadAccount
 * sets its threading here.
 */
package com.renrovo.android.pgatour.core.interactors

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.core.api.responses.Countries
import com.renrovo.android.pgatour.core.dto.UserAccount

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PgaUserAccountInteractor(private val repository: PgaRepository, private val appConfig: AppConfig, private val translator: Translator) {
    /**
     * Subscribes on the IO scheduler and delivers the result on the Android main thread, so
     * subscribers can update views directly.
     */
    fun loadAccount(): Single<UserAccount> = repository.getMyAccount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    /**
     * Returned as the repository supplies it, with no scheduler applied here; callers choose where
     * it runs and is observed.
     */
    fun loadCountriesCodes(): Single<Countries> = repository.countriesCodes
}
