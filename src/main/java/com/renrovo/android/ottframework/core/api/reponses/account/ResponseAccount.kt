/*
 * Gson model of an account response that pairs the user's profile with the list of subscriptions
 * read from the same JSON object.
 */
package com.renrovo.android.ottframework.core.api.reponses.account

import com.renrovo.android.ottframework.core.api.reponses.subscriptions.Subscription
import com.google.gson.annotations.SerializedName

data class ResponseAccount(
    @SerializedName("profile")
    val profile: ResponseProfile,
    @SerializedName("subscriptions")
    val subscriptions: List<Subscription>
)
