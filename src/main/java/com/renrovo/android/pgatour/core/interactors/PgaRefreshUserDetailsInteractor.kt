/*
 * Turns a user-details JSON object into a PgaUser and app-storage settings, then hands that user
 * to the Adobe SDK for push-messaging PII collection. saveUserInfo, overriding the base refresh
 * interactor, renames displayName to userName in the same object. It reads each field through
 * getSafeStringOrEmpty or the framework safe accessors and writes the results into the storage
 * inherited from the base class. The PII step waits on the Experience Cloud ID callback, after
 * which sendCollectPii builds its context map from the user built earlier.
 */
package com.renrovo.android.pgatour.core.interactors

import com.adobe.marketing.mobile.AdobeCallback
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.MobileCore
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor
import com.renrovo.android.ottframework.core.utils.safeBoolean
import com.renrovo.android.ottframework.core.utils.safeString
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextKeys
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextValues
import com.renrovo.android.pgatour.core.dto.PgaUser
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The PgaAppStorage is passed to the base class, which exposes it as storage; the PgaUser write
 * below depends on that reference being a PgaAppStorage.
 */
class PgaRefreshUserDetailsInteractor constructor(
        repository: Repository,
        pgaStorage: PgaAppStorage,
        stringResolver: StringResolver
) : RefreshUserDetailsInteractor(repository, pgaStorage, stringResolver) {

    /**
     * userJson is edited in place, and updateStringResolver later receives the edited object, with
     * userName in place of displayName.
     */
    override fun saveUserInfo(userJson: JsonObject) {
        val displayName: String? = userJson[KEY_DISPLAY_NAME].safeString
        // The rename must come before the KEY_USERNAME read below, which then returns this display
        // name. If displayName was missing it returns "", because Gson stores a null property as
        // JsonNull.
        userJson.remove(KEY_DISPLAY_NAME)
        userJson.addProperty("userName", displayName)
        val currentSubscription: String? = userJson[KEY_CURRENT_SUBSCRIPTION].safeString
        val favoriteTeam: String? = userJson[KEY_FAVORITE_TEAM].safeString
        val uc: String? = userJson["uc"].safeString
        // isEuropean is read twice: as a Boolean here to decide the userCountry write, and as a
        // string below for the PgaUser field, so a JSON true becomes isEUString "true".
        val isEuropean: Boolean = userJson[KEY_ISEUROPEAN].safeBoolean
        var street = userJson[KEY_STREET].getSafeStringOrEmpty()
        var city = userJson[KEY_CITY].getSafeStringOrEmpty()
        var state = userJson[KEY_STATE].getSafeStringOrEmpty()
        var country = userJson[KEY_COUNTRY].getSafeStringOrEmpty()
        var countryCode = userJson[KEY_COUNTRYCODE].getSafeStringOrEmpty()
        var isEUString = userJson[KEY_ISEUROPEAN].getSafeStringOrEmpty()
        var zip = userJson[KEY_ZIP].getSafeStringOrEmpty()
        var device = userJson[KEY_DEVICE].getSafeStringOrEmpty()
        var externalId = userJson[KEY_EXTERNALID].getSafeStringOrEmpty()
        var userIdentifier = userJson[KEY_USERIDENTIFIER].getSafeStringOrEmpty()
        var firstName = userJson[KEY_FIRSTNAME].getSafeStringOrEmpty()
        var lastName = userJson[KEY_LASTNAME].getSafeStringOrEmpty()
        var eMail = userJson[KEY_EMAILADDRESS].getSafeStringOrEmpty()
        var birthDay = userJson[KEY_BIRTHDAY].getSafeStringOrEmpty()
        var birthMonth = userJson[KEY_BIRTHMONTH].getSafeStringOrEmpty()
        var birthYear = userJson[KEY_BIRTHYEAR].getSafeStringOrEmpty()
        var optIn = userJson[KEY_OPTIN].getSafeStringOrEmpty()
        var userName = userJson[KEY_USERNAME].getSafeStringOrEmpty()
        // as? yields null when subscription is absent or is not an object; the three tags then
        // come out "" because getSafeStringOrEmpty accepts a null receiver.
        val subscription = userJson[KEY_SUBSCRIPTION] as? JsonObject
        var productTag = subscription?.get(KEY_PRODUCT_TAG).getSafeStringOrEmpty()
        var ratePlanTag = subscription?.get(KEY_RATE_PLAN_TAG).getSafeStringOrEmpty()
        var sourceSystem = subscription?.get(KEY_SOURCE_SYSTEM).getSafeStringOrEmpty()
        var canUpgrade: Boolean = userJson.get(KEY_CAN_UPGRADE).safeBoolean
        var currency = userJson[KEY_CURRENCY].getSafeStringOrEmpty()
        var subscribeForNewsAndPromotions: Boolean = userJson[KEY_SEBSCRIBE_NEWS_PROMOTIONS].safeBoolean

        val user: PgaUser = PgaUser(userName, userIdentifier, eMail,
                firstName, lastName, device, street, city, state, country, countryCode, isEUString,
                externalId, zip, birthDay, birthMonth, birthYear, optIn, productTag, ratePlanTag,
                sourceSystem, canUpgrade = canUpgrade, currency = currency, subscribeForNewsAndPromotions = subscribeForNewsAndPromotions)
        // The single subscription's productTag is tried first; the subscriptions array below is
        // only a fallback when this adds nothing.
        subscription?.get(KEY_PRODUCT_TAG)?.safeString?.let { user.subscriptions.add(it) }
        // The fallback uses only element 0 of the subscriptions array. A JsonNull first entry adds
        // "", and an empty or non-array value adds nothing.
        if (user.subscriptions.isEmpty()) {
            val subscriptionsArray = userJson[KEY_SUBSCRIPTIONS] as? JsonArray
            if (subscriptionsArray != null && subscriptionsArray.size() > 0) {
                subscriptionsArray[0].getSafeStringOrEmpty().let {
                    user.subscriptions.add(it)
                }
            }
        }

        // Only a PgaAppStorage can hold the PgaUser; the other writes go through the base storage
        // type.
        if (storage is PgaAppStorage) {
            storage.user = user
        }
        // scopes is true only for a non-null, non-blank currentSubscription; for example "   "
        // gives false.
        storage.scopes = (currentSubscription != null && !currentSubscription.isBlank())
        storage.username = displayName ?: ""
        storage.favoriteTeam = favoriteTeam
        // When isEuropean is false, userCountry keeps whatever value it already had.
        if (isEuropean) {
            storage.userCountry = uc
        }
        updateStringResolver(userJson)

        //Collect PII for push messaging
        Identity.getExperienceCloudId(object : AdobeCallback<String> {
            // Runs when the SDK delivers the ID, using the user captured from this call; a null
            // mid is still forwarded.
            override fun call(mid: String?) {
                sendCollectPii(mid, user)
            }
        })
    }

    /**
     * Both user_id and cusUserId carry the user identifier. A null mid becomes an empty
     * marketingCloudId, and pushPlatform and triggerKey are fixed values.
     */
    private fun sendCollectPii(mid: String?, user: PgaUser) {
        val state: MutableMap<String, String?> = mutableMapOf()
        state["user_id"] = user.userIdentifier?.let { it }
        state["cusUserId"] = user.userIdentifier?.let { it }
        state["pushPlatform"] = "gcm"
        state["marketingCloudId"] = mid ?: ""
        state["triggerKey"] = "collectPII"
        state[AdobeAnalyticsContextKeys.EnvPlatform.key] = AdobeAnalyticsContextValues.Android.value
        MobileCore.collectPii(state.toMap())
    }

    /**
     * Returns "" for a missing key or JSON null; any other element goes through Gson's asString,
     * so a number 42 yields "42".
     */
    fun JsonElement?.getSafeStringOrEmpty() : String {
        var toReturn: String = ""
        if (this == null || this.isJsonNull)
            return toReturn
        toReturn = this.asString
        return toReturn
    }

    /**
     * These are the JSON field names read from the user-details object. They must match the
     * response keys exactly, including case such as "eMail".
     */
    companion object {
        private const val KEY_DISPLAY_NAME="displayName"
        private const val KEY_CURRENT_SUBSCRIPTION="currentSubscription"
        private const val KEY_FAVORITE_TEAM="favoriteTeam"
        private const val KEY_ISEUROPEAN="isEuropean"
        private const val KEY_CITY="city"
        private const val KEY_STATE="state"
        private const val KEY_STREET="street"
        private const val KEY_ZIP="zip"
        private const val KEY_COUNTRY="country"
        private const val KEY_COUNTRYCODE="countryCode"
        private const val KEY_DEVICE="device"
        private const val KEY_USERIDENTIFIER="userIdentifier"
        private const val KEY_EXTERNALID="externalId"
        private const val KEY_FIRSTNAME="firstName"
        private const val KEY_LASTNAME="lastName"
        private const val KEY_EMAILADDRESS="eMail"
        private const val KEY_BIRTHDAY="birthDay"
        private const val KEY_BIRTHMONTH="birthMonth"
        private const val KEY_BIRTHYEAR="birthYear"
        private const val KEY_OPTIN="optIn"
        private const val KEY_PRODUCT_TAG = "productTag"
        private const val KEY_RATE_PLAN_TAG= "ratePlanTag"
        private const val KEY_SOURCE_SYSTEM="sourceSystem"
        private const val KEY_SUBSCRIPTION="subscription"
        private const val KEY_SUBSCRIPTIONS="subscriptions"
        private const val KEY_CAN_UPGRADE="canUpgrade"
        private const val KEY_CURRENCY="currency"
        private const val KEY_SEBSCRIBE_NEWS_PROMOTIONS="subscribeForNewsAndPromotions"
        private const val KEY_USERNAME="userName"
    }
}
