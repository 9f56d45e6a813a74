/*
 * User account profile parsed by Gson from JSON keys of the same names; account status comes as
 * both a numeric code and a display label.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Profile(
        @SerializedName("userIdentifier")
        val userIdentifier: String?,
        @SerializedName("email")
        val email: String?,
        @SerializedName("password")
        val password: String?,
        @SerializedName("accountStatus")
        val accountStatus: Int?,
        @SerializedName("accountStatusLabel")
        val accountStatusLabel: String?
): Serializable
