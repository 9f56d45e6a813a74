/*
 * Maps store SKUs and subscription tags onto ordered plan tiers. Each entry holds a regular SKU, a
 * free-trial SKU and a weight, from Registered at -1 up to PremiumVip at 5, so tiers can be
 * compared by weight. The companion resolves a SKU string, a product and rate-plan tag pair, or a
 * plan tag into a tier or weight, and falls back to the lowest tier when nothing matches.
 */
package com.renrovo.android.pgatour.core.dto

enum class PgaUserSkus(val sku: String, val skuFreeTrial: String, val weight: Int) {
    Registered("none", "none", -1),
    BasicMonthly(
        "golftv_live_monthly_nft_01",
        "golftv_live_monthly_ft_01",
        1
    ),
    BasicYearly(
        "golftv_live_annual_nft_01",
        "golftv_live_annual_ft_01",
        2
    ),
    PremiumMonthly("golftv_pro_monthly_nft_01", "golftv_pro_monthly_ft_01", 3),
    PremiumYearly("golftv_pro_annual_nft_01", "golftv_pro_annual_ft_01", 4),
    PremiumVip("--SKU--VIP--", "--SKU--VIP--", 5);

    companion object {
        /**
         * Weights line up with the outer entries: BASIC matches BasicMonthly's 1 and PRO matches
         * PremiumMonthly's 3.
         */
        enum class UserTypesSubscriptionWeight(val weight: Int, val tag: String) {
            FREE(-1, "freemium-plan"),
            BASIC(1, "basic"),
            PRO(3, "premium")
        }

        /**
         * Exact, case-sensitive match on the tag: "premium" gives 3, "basic" gives 1, and any
         * other string gives -1.
         */
        fun parseSubscription(subscription: String): Int {
            return when (subscription) {
                UserTypesSubscriptionWeight.BASIC.tag -> UserTypesSubscriptionWeight.BASIC.weight
                UserTypesSubscriptionWeight.PRO.tag -> UserTypesSubscriptionWeight.PRO.weight
                else -> UserTypesSubscriptionWeight.FREE.weight
            }
        }
        /**
         * Both tags must match together; for example, a basic product with a yearly rate plan
         * gives BasicYearly, and any unmatched pair gives Registered. PremiumVip is never returned
         * here.
         */
        fun getSubscriptionWeightByTags(productTag: String?, ratePlanTag: String?) = when {
            productTag == PgaUserSubscriptions.BASIC.value && ratePlanTag == PgaUserSubscriptions.MONTHLY_PASS.value -> BasicMonthly
            productTag == PgaUserSubscriptions.BASIC.value && ratePlanTag == PgaUserSubscriptions.YEARLY_PASS.value -> BasicYearly
            productTag == PgaUserSubscriptions.PREMIUM.value && ratePlanTag == PgaUserSubscriptions.MONTHLY_PASS.value -> PremiumMonthly
            productTag == PgaUserSubscriptions.PREMIUM.value && ratePlanTag == PgaUserSubscriptions.YEARLY_PASS.value -> PremiumYearly
            else -> Registered
        }

        /**
         * True only for the premium and yearly pair, since PremiumVip cannot come out of the tag
         * lookup.
         */
        fun isMaxSubscription(productTag: String?, ratePlanTag: String?) = getSubscriptionWeightByTags(productTag,ratePlanTag) == PremiumYearly

        /**
         * The regular and free-trial SKUs of a plan resolve to the same entry, so
         * golftv_pro_annual_ft_01 gives PremiumYearly; an unknown SKU gives Registered.
         */
        fun parse(sku: String) = when (sku) {
            BasicMonthly.sku -> BasicMonthly
            BasicYearly.sku -> BasicYearly
            PremiumMonthly.sku -> PremiumMonthly
            PremiumYearly.sku -> PremiumYearly
            PremiumVip.sku -> PremiumVip
            BasicMonthly.skuFreeTrial -> BasicMonthly
            BasicYearly.skuFreeTrial -> BasicYearly
            PremiumMonthly.skuFreeTrial -> PremiumMonthly
            PremiumYearly.skuFreeTrial -> PremiumYearly
            PremiumVip.skuFreeTrial -> PremiumVip
            else -> Registered
        }
    }
}
