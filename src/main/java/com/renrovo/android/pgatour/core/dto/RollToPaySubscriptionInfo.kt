/*
 * Renewal data parsed by Gson; the amount comes from key paymentAmount__c as a string.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

data class RollToPaySubscriptionInfo(
    @SerializedName("autoRenew")
    val autoRenew: Boolean? = null,
    @SerializedName("paymentAmount__c")
    val paymentAmount: String? = null
)
