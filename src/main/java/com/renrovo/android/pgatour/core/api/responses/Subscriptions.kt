/*
 * Gson fills a currency string and a list of SKU strings, both nullable.
 */
package com.renrovo.android.pgatour.core.api.responses

import com.google.gson.annotations.SerializedName

data class Subscriptions (
    @SerializedName("currency")
    var currency: String? = null,
    @SerializedName("skus")
    var skus: List<String>? = null)
