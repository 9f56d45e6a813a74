/*
 * Holds one optional rate plan id, keyed in JSON by its property name.
 */
package com.renrovo.android.pgatour.core.dto

data class GolfData(
    val voucherSubscriptionRatePlanId: String? = null
)
