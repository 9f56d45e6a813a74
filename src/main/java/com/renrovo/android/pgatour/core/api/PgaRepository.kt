/*
 * Wraps several Retrofit interfaces behind one class that adds what each call needs: it resolves
 * configured URLs through the StringResolver, takes the token from AppStorage, and takes the
 * sign-in URLs and API key from GigyaConfig. Calls return Rx Singles or Observables, so nothing is
 * sent until a caller subscribes, and errors travel through the stream. getMyAccount turns a 401
 * body into an account document, and validateCountryCode turns an unsupported country into an
 * error. The privacy answers are built into nested JSON before they are sent.
 */
package com.renrovo.android.pgatour.core.api

import android.util.Base64
import com.android.billingclient.api.Purchase
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.api.reponses.geolocation.ResponseGeoLocation
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.core.Constants
import com.renrovo.android.pgatour.core.GigyaConfig
import com.renrovo.android.pgatour.core.api.responses.Countries
import com.renrovo.android.pgatour.core.api.responses.EUPortabilityResponse
import com.renrovo.android.pgatour.core.api.responses.Subscriptions
import com.renrovo.android.pgatour.core.api.responses.TimedMessage
import com.renrovo.android.pgatour.core.dto.GigyaResponse
import com.renrovo.android.pgatour.core.dto.OnBoardingPurchaseRequestBody
import com.renrovo.android.pgatour.core.dto.UserAccount
import com.renrovo.android.pgatour.screens.dialogprivacy.DialogPrivacyDismissArgs
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.HttpException

/**
 * The app's own services: entitlement (my account), the sign-in service's account calls, the
 * content documents, the purchase receipts, the country list and the EU portability check.
 */
class PgaRepository(
    private val resolver: StringResolver,
    private val appConfig: AppConfig,
    private val appStorage: AppStorage,
    private val entitlementApi: EntitlementApi,
    private val gigyaConfig: GigyaConfig,
    private val gigyaApi: GigyaApi,
    private val onBoardingApi: OnBoardingApi,
    private val forgeApi: ForgeApi,
    private val countryApi: CountryApi,
    private val euPortabilityApi: EuPortabilityApi
) {

    /** The receipt URL for upgrades, from the custom parameters' "urlUpgrade". */
    data class UpgradeUrl(val urlUpgrade: String)

    /** The onboarding vocabulary document: {modules:{wordList:{...}}}. */
    class Vocabulary(val modules: Modules) {
        /**
         * wordList stays an untyped JsonElement, so its shape is left to whoever reads it.
         */
        class Modules(val wordList: JsonElement)
    }

    /**
     * A getter, not a stored value: each read builds a new Single, and each subscription sends its
     * own request.
     */
    val countriesCodes: Single<Countries>
        get() = countryApi.getCountriesCodes("${Constants.COUNTRY_API_BASE_URL}/countries")

    /** A refused token (401) still gives the service's account document, whose httpStatusCode tells the caller to log in again. */
    fun getMyAccount(): Single<UserAccount> =
        entitlementApi.getMyAccount(resolver.resolve(appConfig.endpoints.getValue("getmyaccount")), appStorage.token)
            .onErrorResumeNext { e: Throwable ->
                if (e is HttpException && e.code() == 401) Single.fromCallable { Gson().fromJson(e.response()?.errorBody()?.string(), UserAccount::class.java) }
                else Single.error(e)
            }

    /** The geolocation passes on unchanged when its country is one where the service is sold. */
    fun validateCountryCode(geoLocation: ResponseGeoLocation): Single<ResponseGeoLocation> =
        countryApi.getSupportedCountryCodes("${Constants.COUNTRY_API_BASE_URL}/countries/supported").map { codes ->
            val country = geoLocation.countryCode
            // The match ignores case, so a geolocation country "gb" passes when the list holds
            // "GB". A null country or a null list fails, and the throw inside map becomes the
            // Single's error.
            if (country != null && codes.countries.orEmpty().any { it.equals(country, ignoreCase = true) }) geoLocation
            else throw IllegalStateException("Country not supported: $country")
        }

    /**
     * The url is resolved through the resolver first, and userCountry is passed on unchanged, null
     * included.
     */
    fun getSubscriptionsSKUs(url: String, userCountry: String?): Single<Subscriptions> =
        forgeApi.getSubscriptionsSKUs(resolver.resolve(url), userCountry)

    /**
     * Each answer is parsed with a new Gson into Vocabulary's nested modules and wordList shape.
     */
    fun getVocalbury(url: String): Single<Vocabulary> =
        forgeApi.getVocabulary(resolver.resolve(url)).map { Gson().fromJson(it, Vocabulary::class.java) }

    fun getTimedMessagesDetails(url: String): Single<TimedMessage> =
        forgeApi.getTimedMessagesDetails(resolver.resolve(url))

    /** Sends each purchase's receipt, one after the other, with the signed-in user's token. */
    fun notifyIABPurchase(purchases: MutableList<Purchase>, receiptUrl: String): Observable<JsonElement> =
        Observable.fromIterable(purchases).concatMap { purchase ->
            onBoardingApi.notifyIABPurchase(resolver.resolve(receiptUrl), appStorage.token,
                OnBoardingPurchaseRequestBody(purchase.purchaseToken, purchase.sku))
        }

    /**
     * Uses the configured reset URL and API key; unlike setGigyaAccountInfo, it sends no secret.
     */
    fun resetGigyaPassword(login: String): Single<GigyaResponse> =
        gigyaApi.resetPassword(gigyaConfig.urlResetPassword, gigyaConfig.apiKey, login)

    /** Stores the user's answers to the privacy dialog in the sign-in service's account. */
    fun setGigyaAccountInfo(uid: String, args: DialogPrivacyDismissArgs): Single<GigyaResponse> {
        // For example, true gives {"isConsentGranted":true}.
        fun consent(granted: Boolean) = JsonObject().apply { addProperty("isConsentGranted", granted) }
        // Builds {"email":{"isSubscribed":yes}}, the per-channel subscription shape.
        fun subscribed(yes: Boolean) = JsonObject().apply {
            add("email", JsonObject().apply { addProperty("isSubscribed", yes) })
        }
        // With both flags true, this gives
        // {"terms":{"termsOfService":{"isConsentGranted":true}},"privacy":{"privacyPolicy":{"isConsentGranted":true}}}.
        val preferences = JsonObject().apply {
            add("terms", JsonObject().apply { add("termsOfService", consent(args.flagTermsOfUse)) })
            add("privacy", JsonObject().apply { add("privacyPolicy", consent(args.flagPrivacyPolicy)) })
        }
        // Holds one entry per brand under "marketing"; for example, golftv false gives
        // "golftv":{"email":{"isSubscribed":false}}.
        val subscriptions = JsonObject().apply {
            add("marketing", JsonObject().apply {
                add("golftv", subscribed(args.flagMarketingGolfTv))
                add("pgatour", subscribed(args.flagMarketingPgaTour))
            })
        }
        // The secret is Base64-decoded from BuildConfig.SECRET and read as UTF-8 on every call.
        // Both JSON objects go as their string forms in the form fields, next to UID.
        return gigyaApi.setAccountInfo(gigyaConfig.urlSetAccount, gigyaConfig.apiKey,
            Base64.decode(BuildConfig.SECRET, Base64.DEFAULT).toString(Charsets.UTF_8),
            mapOf("UID" to uid, "preferences" to preferences.toString(), "subscriptions" to subscriptions.toString()))
    }

    /** simCountry: the SIM's country code, or EuPortabilityHelper.EMPTY_SIM. */
    fun verifyEUPortability(simCountry: String): Single<EUPortabilityResponse> =
        euPortabilityApi.verifyEUPortability("${Constants.COUNTRY_API_BASE_URL}/euportability", appStorage.token, simCountry)
}
