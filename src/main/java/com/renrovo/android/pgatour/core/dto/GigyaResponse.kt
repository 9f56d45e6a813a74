/*
 * Holds the status, error and caller-id fields of a Gigya reply, with each property bound by
 * SerializedName to the JSON key Gson reads.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so keys missing from the JSON stay null;
 * Serializable allows Java serialization of an instance.
 */
data class GigyaResponse(
    @SerializedName("callId")
    var callId: String? = null,
    @SerializedName("errorCode")
    var errorCode: Int? = null,
    @SerializedName("errorDetails")
    var errorDetails: String? = null,
    @SerializedName("errorMessage")
    var errorMessage: String? = null,
    @SerializedName("statusCode")
    var statusCode: Int? = null,
    @SerializedName("statusReason")
    var statusReason: String? = null,
    @SerializedName("time")
    var time: String? = null,
    @SerializedName("apiVersion")
    var apiVersion: Int? = null,
    @SerializedName("UID")
    var UID: String? = null
) : Serializable
