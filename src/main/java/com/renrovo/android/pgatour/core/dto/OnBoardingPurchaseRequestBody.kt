/*
 * Request body pairing a purchase token with a SKU string, which Gson writes under the keys
 * receipt-data and sku.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

data class OnBoardingPurchaseRequestBody(
    @SerializedName("receipt-data")
    val purchaseToken: String,
    @SerializedName("sku")
    val productList: String)
