/*
 * Declares a Retrofit GET endpoint that loads a config response from a full URL given on each call
 * and returns it as an RxJava Single.
 */
package com.renrovo.android.ottframework.core.api.rxjava

import com.renrovo.android.ottframework.core.api.reponses.config.ResponseConfig

import io.reactivex.Single

import okhttp3.HttpUrl

import retrofit2.http.GET
import retrofit2.http.Url

interface ConfigQueries{
    @GET
    fun getConfig(@Url url: HttpUrl): Single<ResponseConfig>
}
