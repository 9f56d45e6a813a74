/*
 * Holds a user's profile, address and subscription data, with every field defaulting to
 * String.EMPTY, false or an empty list. The companion turns the stored user's productTag and
 * ratePlanTag into a PgaUserSkus tier. It then maps that tier to a purchase-flow key.
 */
package com.renrovo.android.pgatour.core.dto

import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.utils.EMPTY
import com.renrovo.android.pgatour.utils.PurchaseFlow

data class PgaUser(
    val username: String = String.EMPTY,
    val userIdentifier: String = String.EMPTY,
    val emailAddress: String? = String.EMPTY,
    val firstName: String = String.EMPTY,
    val lastName: String = String.EMPTY,
    val device: String = String.EMPTY,
    val street: String = String.EMPTY,
    val city: String = String.EMPTY,
    val state: String = String.EMPTY,
    val country: String = String.EMPTY,
    val countryCode: String = String.EMPTY,
    val isEuropean: String = String.EMPTY,
    val externalId: String = String.EMPTY,
    val zip: String = String.EMPTY,
    val birthDay: String = String.EMPTY,
    val birthMonth: String = String.EMPTY,
    val birthYear: String = String.EMPTY,
    val optIn: String = String.EMPTY,
    var productTag: String = String.EMPTY,
    var ratePlanTag: String = String.EMPTY,
    val sourceSystem: String = String.EMPTY,
    var subscriptions: MutableList<String> = mutableListOf(),
    val canUpgrade: Boolean = false,
    val currency: String = String.EMPTY,
    val subscribeForNewsAndPromotions: Boolean = false,
    var gigya_uid: String = String.EMPTY,
) {
    companion object {

        /**
         * Reads appStorage.user and returns a PurchaseFlow key. Only the Registered tier can give
         * anything other than Upgrade.
         */
        fun getPurchaseFlowType(appStorage: PgaAppStorage): String {
            return when (getUserSubscriptionWeight(appStorage.user)) {
                PgaUserSkus.Registered -> {
                    // A Registered user with no subscriptions starts a new subscription. One who
                    // has entries in the list gets Reinstate.
                    if(appStorage.user.subscriptions.isEmpty()){
                        return PurchaseFlow.NewSubscription.key
                    }else{
                        return PurchaseFlow.Reinstate.key
                    }
                }

                // Premium tiers return Upgrade, which is the same result as the else branch below.
                PgaUserSkus.PremiumMonthly,
                PgaUserSkus.PremiumYearly,
                PgaUserSkus.PremiumVip
                -> {
                    PurchaseFlow.Upgrade.key
                }

                else -> PurchaseFlow.Upgrade.key
            }
        }

        /**
         * The tier depends only on the two tags. Changing productTag or ratePlanTag on the user
         * changes the flow chosen above.
         */
        fun getUserSubscriptionWeight(pgaUser: PgaUser): PgaUserSkus{
            return PgaUserSkus.getSubscriptionWeightByTags(pgaUser.productTag, pgaUser.ratePlanTag)
        }
    }
}
