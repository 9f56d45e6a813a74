/*
 * Maps one JSON object, with one key per case, onto GolfData entries that each carry an optional
 * voucher rate plan id.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

/**
 * SerializedName is needed because keys such as golf-digest hold hyphens that Kotlin names cannot;
 * any key absent from the JSON leaves its property null.
 */
data class GolfDigest(
    @SerializedName("golf-digest")
    val golfDigest: GolfData? = null,
    @SerializedName("golf-pgaca")
    val golfPgaca: GolfData? = null,
    @SerializedName("golf-pgacb")
    val golfPgacb: GolfData? = null,
    @SerializedName("golf-pgacc")
    val golfPgacc: GolfData? = null,
    @SerializedName("golf-pgacd")
    val golfPgacd: GolfData? = null,
    @SerializedName("golf-pgace")
    val golfPgace: GolfData? = null,
    @SerializedName("rolltopay")
    val rollToPay: GolfData? = null,
    @SerializedName("nonrolltopay")
    val nonRollToPay: GolfData? = null,
    @SerializedName("rolltopayfalsetrue")
    val rollToPayFalseTrue: GolfData? = null,
    @SerializedName("rolltopaytruefalse")
    val rollToPayTrueFalse: GolfData? = null,
    @SerializedName("rolltopayfalsefalse")
    val rollToPayFalseFalse: GolfData? = null
)
