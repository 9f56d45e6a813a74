/*
 * Holds a user profile whose fields Gson maps from the JSON keys named in each @SerializedName;
 * because it implements Serializable, it can also be passed as a serialized object.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Address, password and device fields are typed Any?, so Gson can fill them with any JSON value
 * shape; only isEuPortabilityVerified is a var and can change after construction.
 */
data class IdentityProfile(
    @SerializedName("password")
    val password: Any?,
    @SerializedName("street")
    val street: Any?,
    @SerializedName("city")
    val city: Any?,
    @SerializedName("state")
    val state: Any?,
    @SerializedName("country")
    val country: Any?,
    @SerializedName("countryCode")
    val countryCode: String?,
    @SerializedName("zip")
    val zip: Any?,
    @SerializedName("device")
    val device: Any?,
    @SerializedName("userIdentifier")
    val userIdentifier: String?,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("externalId")
    val externalId: String?,
    @SerializedName("emailAddress")
    val emailAddress: String?,
    @SerializedName("birthDay")
    val birthDay: Int?,
    @SerializedName("birthMonth")
    val birthMonth: Int?,
    @SerializedName("birthYear")
    val birthYear: Int?,
    @SerializedName("optIn")
    val optIn: Boolean?,
    @SerializedName("isEuPortabilityVerified")
    var isEuPortabilityVerified: Boolean?
) : Serializable
