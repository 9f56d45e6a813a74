/*
 * Top-level Gson wrapper for the subscriptions list. A missing key leaves the list null, not
 * empty.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

data class Summary (
    @SerializedName("subscriptions") val subscriptions : List<SummarySubscription>?
)
