/*
 * Implements LoginInterceptor by sending the credentials to the repository as a password-grant
 * parameter map, for both first login and re-login.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import io.reactivex.Single

class SimpleLoginInterceptor(private val repository: Repository) : LoginInterceptor {

    override fun login(login: String, password: String): Single<ResponseToken> =
            repository.login(buildParams(login, password))

    override fun reLogin(login: String, password: String) =
            repository.reLogin(buildParams(login, password))

    /**
     * The keys follow the OAuth2 resource-owner password grant. The login and password go into the
     * map unchanged.
     */
    private fun buildParams(login: String, password: String): Map<String, String> = mapOf(
            "username" to login,
            "password" to password,
            "grant_type" to "password"
    )

}
