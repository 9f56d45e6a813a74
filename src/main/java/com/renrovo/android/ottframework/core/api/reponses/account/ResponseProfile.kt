/*
 * Gson model of an account profile whose fields are all nullable; when it is built from Kotlin
 * without arguments, strings default to empty and the status to 0.
 */
package com.renrovo.android.ottframework.core.api.reponses.account

import com.google.gson.annotations.SerializedName

data class ResponseProfile(
    @SerializedName("userIdentifier")
    val userIdentifier: String? = "",
    @SerializedName("email")
    val email: String? = "",
    @SerializedName("password")
    val password: String? = "",
    @SerializedName("accountStatus")
    val accountStatus: Int? = 0,
    @SerializedName("accountStatusLabel")
    val accountStatusLabel: String? = ""
)
