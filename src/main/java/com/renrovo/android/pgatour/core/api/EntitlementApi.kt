package com.renrovo.android.pgatour.core.api

import com.renrovo.android.pgatour.core.dto.UserAccount
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

/** The entitlement service (configuration endpoint "getmyaccount"). */
interface EntitlementApi {

    /** authorization: "<token type> <access token>" of the signed-in user. */
    @GET
    fun getMyAccount(@Url url: String, @Header("Authorization") authorization: String): Single<UserAccount>
}
