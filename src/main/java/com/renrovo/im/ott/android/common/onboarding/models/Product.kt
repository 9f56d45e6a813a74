package com.renrovo.im.ott.android.common.onboarding.models

import java.math.BigDecimal

/**
 * A store product as the onboarding page sees it (Gson-serialised into AppData.productList and
 * read back from subscriptionSelected). skuDetails holds the store's original JSON.
 */
data class Product(
    val price: String,
    val amount: BigDecimal,
    val description: String,
    val title: String,
    val sku: String,
    val currency: String,
    val skuDetails: String
)
