/*
 * Maps the in-app rating JSON object to a Kotlin object through Gson, using the colon-delimited
 * keys named in SerializedName.
 */
package com.renrovo.android.pgatour.core.dto

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking tools from removing or renaming this class.
 */
@Keep
data class AppRateDetails(
        @SerializedName("d3:in_app_rating:details")
        val app_in_details: ConfigRateResponse? = null,

        @SerializedName("d3:in_app_rating:enabled")
        val enabled: Boolean? = false
)
