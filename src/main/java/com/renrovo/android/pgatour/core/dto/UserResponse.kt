/*
 * Carries a user response as Gson reads it: an id with its signature and signature timestamp, plus
 * status and error codes, all nullable and defaulting to null.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserResponse(
    @SerializedName("UID")
    var UID: String? = null,
    @SerializedName("UIDSignature")
    var UIDSignature: String? = null,
    @SerializedName("signatureTimestamp")
    var signatureTimestamp: String? = null,
    @SerializedName("statusCode")
    var statusCode: Int? = null,
    @SerializedName("errorCode")
    var errorCode: Int? = null,
):Serializable
