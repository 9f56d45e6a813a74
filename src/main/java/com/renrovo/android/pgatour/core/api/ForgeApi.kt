package com.renrovo.android.pgatour.core.api

import com.renrovo.android.pgatour.core.api.responses.Subscriptions
import com.renrovo.android.pgatour.core.api.responses.TimedMessage
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** The content service: documents named by full URLs from the configuration. */
interface ForgeApi {

    /** The store SKUs on sale; country is the user's country when logged in, else absent. */
    @GET
    fun getSubscriptionsSKUs(@Url url: String, @Query("country") country: String?): Single<Subscriptions>

    /** The onboarding vocabulary document, {modules:{wordList:{...}}}. */
    @GET
    fun getVocabulary(@Url url: String): Single<JsonObject>

    @GET
    fun getTimedMessagesDetails(@Url url: String): Single<TimedMessage>
}
