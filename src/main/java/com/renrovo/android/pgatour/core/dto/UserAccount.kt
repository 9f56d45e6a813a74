/*
 * Holds a user's account as Gson reads it from the JSON keys named in @SerializedName, and derives
 * subscription facts from the subscriptions list. The voucher accessors all start from
 * voucherSubscriptionIndex, which is the first entry whose custom attributes flag it as a voucher,
 * and it is recomputed on every access. The account-wide checks instead read only the first entry
 * or scan every entry. accountOrVoucherAutoRenew prefers the voucher's renewal state and falls
 * back to the first subscription's.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserAccount(
    @SerializedName("identityProfile")
    val identityProfile: IdentityProfile?,
    @SerializedName("paymentMode")
    val paymentMode: String?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("paymentOption")
    val paymentOption: PaymentOption?,
    @SerializedName("profile")
    val profile: Profile?,
    @SerializedName("favoriteTeams")
    val favoriteTeams: Any?,
    @SerializedName("subscriptions")
    val subscriptions: List<Subscription?>?,
    @SerializedName("billing")
    val billing: Billing?,
    @SerializedName("myAccountStatus")
    val myAccountStatus: Int?,
    @SerializedName("httpStatusCode")
    val httpStatusCode: NetworkResponse?,

    @Expose(deserialize = false, serialize = false)
    var fullUserCountry: String? = null,

    ): Serializable {

    val subscriptionVoucher: VoucherSubscriptionInfo?
        get() {
            // Null when there is no voucher subscription or any link in the attribute chain is
            // null.
            return voucherSubscription?.customAttributes?.voucherSubscriptionInfo
        }

    val voucherSubscription: Subscription?
        get() {
            val voucherIndex = voucherSubscriptionIndex
            // An index of -1 means the list is null or holds no voucher entry; a found index from
            // indexOfFirst is always below size.
            if (voucherIndex == -1 || subscriptions?.isNotEmpty() != true || voucherIndex > subscriptions.size)
                return null
            return subscriptions[voucherIndex]
        }

    val voucherSubscriptionIndex: Int
        get() {
            return subscriptions?.indexOfFirst { it?.customAttributes?.isVoucherSubscription == true } ?: -1
        }

    val voucherSubscriptionAutoRenew: Boolean?
        get() {
            // Returns null here, not false, so accountOrVoucherAutoRenew falls back to the first
            // subscription.
            if (voucherSubscriptionIndex == -1) return null
            val voucherSubscriptionData = voucherSubscription
            val rollToPaySubscriptionDataAutoRenew = voucherSubscriptionData?.customAttributes?.voucherSubscriptionInfo?.rollToPaySubscriptionInfo?.autoRenew
            // Once a voucher exists the result is never null: it is true if either the roll-to-pay
            // info or the subscription itself renews.
            return if (rollToPaySubscriptionDataAutoRenew == true || voucherSubscriptionData?.isAutorenew == true) true else false
        }

    val firstSubscription: Subscription?
        get() {
            return subscriptions?.firstOrNull()
        }

    /**
     * Returns null, not false, when the list itself is null.
     */
    fun hasSubscriptions() = subscriptions?.isNotEmpty()

    val accountAutoRenew: Boolean
        get() {
            return firstSubscription?.isAutorenew == true
        }

    val accountOrVoucherAutoRenew: Boolean
        get() {
            return voucherSubscriptionAutoRenew ?: accountAutoRenew
        }

    val isSubscriptionSourceAndroid: Boolean
        get() {
            // Only the first subscription's source is checked.
            return firstSubscription?.customAttributes?.sourceSystem == "GooglePlay"
        }

    val isNewUser: Boolean
        get() {
            // True only when there is exactly one entry: size 1 gives true, while size 0 or 2
            // gives false.
            return subscriptions?.let { it.isNotEmpty() && it.size < 2 } == true
        }

    val isSubscriptionMax: Boolean
        get() {
            return subscriptions?.any { PgaUserSkus.isMaxSubscription(it?.productTag, it?.ratePlanTag) } == true
        }
}
