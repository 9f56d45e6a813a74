/*
 * Checks how product SKUs and product and rate-plan tag pairs map to PgaUserSkus tiers ordered by
 * weight. It also checks how an account's subscriptions decide whether it is at the top tier and
 * may upgrade. The account helper builds UserAccount through Gson, so the DTO's JSON field names
 * are exercised as well.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SubscriptionTiersTest {

    private fun account(vararg subs: Pair<String, String>) = Gson().fromJson(
        """{"subscriptions":[${subs.joinToString { """{"productTag":"${it.first}","ratePlanTag":"${it.second}"}""" }}]}""",
        UserAccount::class.java)

    @Test
    fun skusAndTagsMapToTiersByWeight() {
        // the free-trial SKU gives the same tier; an unknown one is Registered
        assertEquals(PgaUserSkus.PremiumMonthly, PgaUserSkus.parse("golftv_pro_monthly_ft_01"))
        assertEquals(PgaUserSkus.Registered, PgaUserSkus.parse("other"))
        // A non-trial live annual SKU ranks below premium monthly, so tiers are ordered by weight,
        // not by billing period.
        assertTrue(PgaUserSkus.parse("golftv_live_annual_nft_01").weight < PgaUserSkus.PremiumMonthly.weight)
        assertEquals(PgaUserSkus.BasicYearly, PgaUserSkus.getSubscriptionWeightByTags("basic", "yearly-pass"))
        // An unknown tag pair falls back to Registered, as an unknown SKU does.
        assertEquals(PgaUserSkus.Registered, PgaUserSkus.getSubscriptionWeightByTags("premium", "vip"))
        assertEquals(PgaUserSkus.Companion.UserTypesSubscriptionWeight.PRO.weight, PgaUserSkus.parseSubscription("premium"))
        // An unknown product tag gives -1 instead of any tier's weight.
        assertEquals(-1, PgaUserSkus.parseSubscription("gold"))
    }

    @Test
    fun onlyPremiumYearlyIsTheTopAndCannotUpgrade() {
        assertTrue(account("premium" to "yearly-pass").isSubscriptionMax)
        assertFalse(account("premium" to "monthly-pass").isSubscriptionMax)
        assertFalse(PgaUserSubscriptions.isEnabledToUpgrade(account("premium" to "yearly-pass").subscriptions?.filterNotNull()))
        assertTrue(PgaUserSubscriptions.isEnabledToUpgrade(account("basic" to "yearly-pass").subscriptions?.filterNotNull()))
        // With no subscription list at all, an upgrade is still allowed.
        assertTrue(PgaUserSubscriptions.isEnabledToUpgrade(null))
    }
}
