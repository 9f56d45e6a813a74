/*
 * Gson maps the JSON countries array and _id field onto these nullable properties.
 */
package com.renrovo.android.pgatour.core.api.responses

import com.google.gson.annotations.SerializedName

class IsoAlpha2CountryCodes {

    @SerializedName("countries")
    var countries: List<String>? = null

    @SerializedName("_id")
    var id: String? = null
}
