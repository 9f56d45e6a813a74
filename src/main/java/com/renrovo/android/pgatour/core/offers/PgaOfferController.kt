/*
 * Each call to init reads the signed-in user and picks the first matching configured offer. It
 * skips that offer if its key is already in the comma-separated list of shown offers, and
 * otherwise asks the account endpoint asynchronously through Fuel. Only the callback, moved to the
 * UI thread, records the key and opens the screen, so both happen together.
 */
package com.renrovo.android.pgatour.core.offers

import android.support.v4.app.FragmentActivity
import com.github.kittinunf.fuel.httpGet
import com.google.gson.Gson
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.core.dto.OffersDetail
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.utils.IntentUtil
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * The offer prompt (configuration "offers"): once per user and offer, a signed-in user of one of
 * the offer's countries, or one of its test users, whose account holds no subscription is taken to
 * the subscribe screen.
 */
class PgaOfferController(override val kodein: Kodein) : KodeinAware {

    private val gson: Gson by instance()
    private val appConfig: AppConfig by instance()
    private val pgaAppStorage: PgaAppStorage by instance()
    /**
     * Resolved by the "PgaStringResolver" tag, so a resolver must be bound under that name.
     */
    private val resolver: StringResolver by instance("PgaStringResolver")

    fun init(activity: FragmentActivity, translator: Translator) {
        if (!pgaAppStorage.isLoggedIn()) return
        val user = pgaAppStorage.user
        // Each offer is a JSON element parsed one by one. countries is split on commas and
        // trimmed, so "US, GB" matches a user in "GB", but the case must match exactly.
        val offer = appConfig.offers.orEmpty().map { gson.fromJson(it, OffersDetail::class.java) }.firstOrNull {
            it.isOfferAvailable == true && !it.offerSkuAndroid.isNullOrBlank() &&
                    (it.testUsers?.contains(user.emailAddress) == true ||
                            it.countries?.split(",")?.map { c -> c.trim() }?.contains(user.countryCode) == true)
        } ?: return
        // Keyed by user and SKU, so another user on the device, or a new SKU, can still see an
        // offer.
        val shownKey = "${user.userIdentifier}:${offer.offerSkuAndroid}"
        if (pgaAppStorage.offers.split(",").contains(shownKey)) return
        val url = appConfig.endpoints["getmyaccount"]?.let { resolver.resolve(it) } ?: return
        url.httpGet().header("Authorization", pgaAppStorage.token).responseObject(UserDeserializer()) { _, _, result ->
            result.fold({ account ->
                if (account.subscriptions.isNullOrEmpty()) activity.runOnUiThread {
                    // two feed loads may ask at once: the first answer shows the offer
                    if (pgaAppStorage.offers.split(",").contains(shownKey)) return@runOnUiThread
                    // The filter drops an empty stored list, so the first key is stored as
                    // "id:sku" rather than ",id:sku".
                    pgaAppStorage.storeOffers(listOf(pgaAppStorage.offers, shownKey).filter { it.isNotEmpty() }.joinToString(","))
                    activity.startActivity(IntentUtil.createIntent(activity, AppBarActivity::class.java)
                            .putExtra("FRAGMENT", ScreenName.SUBSCRIBE))
                }
            }, { Timber.e(it, "Offer: account not loaded") })
        }
    }
}
