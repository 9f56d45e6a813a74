// Stand-in for Google Play Billing 1.x's Purchase (com.android.billingclient.api), which is not
// served: a purchase read from the store's JSON receipt. Only what the app calls.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val sku: String get() = json.optString("productId")

    val purchaseToken: String get() = json.optString("token", json.optString("purchaseToken"))
}
