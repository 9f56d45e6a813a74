/*
 * Maps subscription tiers to their wire strings and checks, from the first subscription of a list,
 * whether a user may upgrade and whether the subscription comes from Google Play. Missing data
 * makes both checks answer true.
 */
package com.renrovo.android.pgatour.core.dto

import com.renrovo.android.ottframework.core.analytics.AnalyticsEventType

/**
 * Subscription tiers (roles) of a user; [toString] returns the raw value.
 */
enum class PgaUserSubscriptions(val value: String) {
    GUEST("guest"),
    REGISTERED("registered"),
    BASIC("basic"),
    PREMIUM("premium"),
    MONTHLY_PASS("monthly-pass"),
    YEARLY_PASS("yearly-pass"),
    VIP_PASS("vip"),
    PLATFORM("googleplay")

    ;

    override fun toString(): String {
        return value
    }

    companion object {
        /**
         * Scans AnalyticsEventType, not this enum, matching each entry's toString against name; an
         * unmatched name yields DEFAULT instead of null.
         */
        fun getByName(name: String): AnalyticsEventType {
            for (type in AnalyticsEventType.values()){
                if (type.toString() == name) return type
            }

            return AnalyticsEventType.DEFAULT
        }

        /**
         * Check if this user can upgrade its subscription by checking the users' product
         * @return boolean stating the user can upgrade
         */
        fun isEnabledToUpgrade(subList: List<Subscription>?): Boolean {
            subList?.let {
                if (subList.isNotEmpty()) {
                    // Upgrade is blocked only when the first subscription is tagged "premium" with
                    // rate plan "yearly-pass"; for example, "premium" with "monthly-pass" returns
                    // true, and so does a null or empty list.
                    if (
                            subList.firstOrNull()?.productTag != REGISTERED.value &&
                            (subList.firstOrNull()?.productTag == PREMIUM.value) &&
                            (subList.firstOrNull()?.ratePlanTag == YEARLY_PASS.value)
                    ) {
                        return false
                    }
                }
            }
            return true
        }

        fun isSubscriptionPlatform(subList: List<Subscription>?, user: UserAccount? = null): Boolean {
            subList?.let {
                // A non-blank sourceSystemC on the first subscription decides the result by
                // itself; it is lowercased and trimmed, so " GooglePlay " matches "googleplay".
                if (subList.firstOrNull() != null && subList.firstOrNull()?.extraCustomFields?.sourceSystemC != null
                        && subList.firstOrNull()?.extraCustomFields?.sourceSystemC.toString().isNotBlank()) {
                    return subList.firstOrNull()?.extraCustomFields?.sourceSystemC.toString().lowercase().trim().toString() == PLATFORM.value
                }
            }

            // fall back to the user account and its external id
            user?.let {
                // A non-blank external id means not platform, whatever the user's subscriptions
                // say.
                if (it.identityProfile?.externalId != null && !it.identityProfile?.externalId.isNullOrBlank()) {
                    return false
                }
                return when {
                    // A missing or blank source system counts as platform.
                    user.subscriptions?.firstOrNull()?.customAttributes?.sourceSystem == null -> true
                    else -> {
                        (user.subscriptions?.firstOrNull()?.customAttributes?.sourceSystem?.lowercase()?.trim().toString() == PLATFORM.value)
                                || user.subscriptions?.firstOrNull()?.customAttributes?.sourceSystem?.lowercase()?.trim().toString().isBlank()
                    }
                }
            }
            return true
        }
    }
}
