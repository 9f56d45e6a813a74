/*
 * Describes an offer read by Gson; countries, having no annotation, matches its key by field name.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and absent keys keep their
 * defaults.
 */
data class OffersDetail(
    @SerializedName("offer_sku_android")
    val offerSkuAndroid: String? = null,
    val countries: String? = null,
    @SerializedName("test_users")
    val testUsers: List<String>? = null,
    @SerializedName("is_offer_available")
    val isOfferAvailable: Boolean? = false
)
