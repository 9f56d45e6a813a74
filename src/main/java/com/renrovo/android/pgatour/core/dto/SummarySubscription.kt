/*
 * Holds one subscription's rate plans and term dates as Gson maps them from JSON. The dates stay
 * unparsed strings, and any missing key gives null.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

data class SummarySubscription (
    @SerializedName("ratePlans") val ratePlans : List<RatePlans>?,
    @SerializedName("termEndDate") val termEndDate: String?,
    @SerializedName("termStartDate") val termStartDate: String?,
)
