/*
 * Carries voucher subscription details plus flags for hiding individual price, renewal, card and
 * billing items. Every property is nullable with a default, so an instance can be built from
 * partial data: hide flags default to false, values to null.
 */
package com.renrovo.android.pgatour.core.dto

data class VoucherSubscriptionInfo(
    val titleSlug: String? = null,
    val voucherEndDate: String? = null,
    val isRollToPay: Boolean? = null,
    val hideSubscriptionPrice: Boolean? = false,
    val hideAutoRenewal: Boolean? = false,
    val hideCardInfo: Boolean? = false,
    val hideCardExpiry: Boolean? = false,
    val hideLastBilledDate: Boolean? = false,
    val hideLastBillingDate: Boolean? = false,
    val hideNextBillingAmount: Boolean? = false,
    val nextBillingAmount: String? = null,
    val nextBillingDate: String? = null,
    val rollToPaySubscriptionInfo: RollToPaySubscriptionInfo? = null
)
