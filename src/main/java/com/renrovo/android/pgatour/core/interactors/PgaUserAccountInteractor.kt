package com.renrovo.android.pgatour.core.interactors

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.core.api.responses.Countries
import com.renrovo.android.pgatour.core.dto.UserAccount

import e.a.a.b.b_2
import e.a.z

class PgaUserAccountInteractor(private val repository: PgaRepository, private val appConfig: AppConfig, private val translator: Translator) {
    fun loadAccount(): z<UserAccount> = repository.getMyAccount().b(e.a.i.b_2.b()).a(b_2.a())
    /**
     * Returned straight from the repository, without the two chained calls that loadAccount
     * applies.
     */
    fun loadCountriesCodes(): z<Countries> = repository.countriesCodes
}
