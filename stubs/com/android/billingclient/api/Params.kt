// Stand-in for Google Play Billing 1.x's SkuDetails and request parameters, which are not
// served: SkuDetails reads the store's JSON, kept in mOriginalJson as the app expects.
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(private val mOriginalJson: String) {
    private val json = JSONObject(mOriginalJson)
    val sku: String get() = json.optString("productId")
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")
    val title: String get() = json.optString("title")
    val description: String get() = json.optString("description")
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String?) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type: String? = null
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
