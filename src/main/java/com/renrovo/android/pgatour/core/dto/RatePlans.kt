/*
 * Gson-mapped rate plan that pairs the product's id, name and SKU with the rate plan's own id and
 * name; every field is nullable.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

data class RatePlans (
        @SerializedName("productId")
        val productId: String?,
        @SerializedName("productName")
        val productName: String?,
        @SerializedName("productRatePlanId")
        val productRatePlanId: String?,
        @SerializedName("productSku")
        val productSku: String?,
        @SerializedName("ratePlanName")
        val ratePlanName: String?,
        @SerializedName("ratePlanId")
        val ratePlanId: String?
)
