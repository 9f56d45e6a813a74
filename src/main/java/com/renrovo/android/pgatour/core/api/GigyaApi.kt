/*
 * Declares Retrofit form posts to the sign-in service: each method takes the whole target URL
 * first and sends its other arguments as form fields, returning a Single with one parsed answer or
 * an error.
 */
package com.renrovo.android.pgatour.core.api

import com.renrovo.android.pgatour.core.dto.GigyaResponse
import com.renrovo.android.pgatour.core.dto.UserResponse
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The sign-in service's accounts calls (form posts). Each URL comes whole from GigyaConfig
 * (base_url, getAccount, setAccount, resetPassword).
 */
interface GigyaApi {

    /**
     * Sends the login credentials with the API key, and the answer is parsed into UserResponse.
     */
    @FormUrlEncoded
    @POST
    fun login(@Url url: String,
              @Field("apiKey") apiKey: String,
              @Field("loginID") loginID: String,
              @Field("password") password: String): Single<UserResponse>

    /**
     * Adds the secret and the UID, and the account comes back as a raw JsonObject for the caller
     * to read.
     */
    @FormUrlEncoded
    @POST
    fun accountInfo(@Url url: String,
                    @Field("apiKey") apiKey: String,
                    @Field("secret") secret: String,
                    @Field("UID") uid: String): Single<JsonObject>

    /** fields: UID plus the JSON-encoded "preferences" and "subscriptions" to store. */
    @FormUrlEncoded
    @POST
    fun setAccountInfo(@Url url: String,
                       @Field("apiKey") apiKey: String,
                       @Field("secret") secret: String,
                       @FieldMap fields: Map<String, String>): Single<GigyaResponse>

    /**
     * Needs no secret, only the API key and the login.
     */
    @FormUrlEncoded
    @POST
    fun resetPassword(@Url url: String,
                      @Field("apiKey") apiKey: String,
                      @Field("loginID") loginID: String): Single<GigyaResponse>
}
