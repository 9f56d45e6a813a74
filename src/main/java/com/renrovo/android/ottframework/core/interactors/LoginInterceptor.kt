/*
 * Logs in with email and password; reLogin returns the whole Retrofit response instead of only the
 * token.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import io.reactivex.Single
import retrofit2.Response

interface LoginInterceptor {
    fun login(loginEmail: String, loginPwd: String): Single<ResponseToken>
    fun reLogin(loginEmail: String, loginPwd: String): Single<Response<ResponseToken>>
}
