/*
 * Builds the ad-targeting values that replace placeholders in an Item's extension map. While the
 * object is constructed, it parses the "freewheel" object from the app config's custom parameters,
 * registers fixed strings and lambdas on a shared StringResolver, and starts loading the
 * advertising ID on an IO thread. resolveExtensions then passes each extension value through that
 * resolver and writes the result back into the same map. The registered lambdas read login state,
 * subscriptions and device type from storage each time the resolver calls them, and p.advId shares
 * the cached adid field with the background load.
 */
package com.renrovo.android.pgatour.core.resolvers

import android.content.Context
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.pgatour.core.dto.FreeWheelAdvConfigValueEnum
import com.renrovo.android.pgatour.core.dto.FreeWheelAdvConfigVariantEnum
import com.renrovo.android.pgatour.core.dto.PgaUserSubscriptions
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import io.reactivex.Completable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Dependencies are resolved from the supplied Kodein container. The construction order matters:
 * property initializers run top to bottom before the init block below, so the resolver and the
 * parsed freewheel config exist before any key is registered.
 */
class DivaExtensionsResolver(override val kodein: Kodein) : KodeinAware {

    companion object {

        const val SFID_ANDROID_PHONE_GUEST = "8889374"
        const val CSID_ANDROID_PHONE_GUEST = "GOLFTV_ANDROID_PHONE_GUEST"
        const val SFID_ANDROID_PHONE_BASIC = "8889377"
        const val CSID_ANDROID_PHONE_BASIC = "GOLFTV_ANDROID_PHONE_BASIC"
        const val SFID_ANDROID_PHONE_PREMIUM = "8889378"
        const val CSID_ANDROID_PHONE_PREMIUM = "GOLFTV_ANDROID_PHONE_PREMIUM"
        const val SFID_ANDROID_PHONE_REGISTERED = "8889376"
        const val CSID_ANDROID_PHONE_REGISTERED = "GOLFTV_ANDROID_PHONE_REGISTERED"

        const val SFID_ANDROID_TABLET_GUEST = "8889388"
        const val CSID_ANDROID_TABLET_GUEST = "GOLFTV_ANDROID_TABLET_GUEST"
        const val SFID_ANDROID_TABLET_BASIC = "8889390"
        const val CSID_ANDROID_TABLET_BASIC = "GOLFTV_ANDROID_TABLET_BASIC"
        const val SFID_ANDROID_TABLET_PREMIUM = "8889391"
        const val CSID_ANDROID_TABLET_PREMIUM = "GOLFTV_ANDROID_TABLET_PREMIUM"
        const val SFID_ANDROID_TABLET_REGISTERED = "8889389"
        const val CSID_ANDROID_TABLET_REGISTERED = "GOLFTV_ANDROID_TABLET_REGISTERED"

        /**
         * Registered as the fixed value for both p.GenericPlatform and p.player in the init block.
         */
        const val EXT_VALUE_CS2 = "48747:DI_DNI_GENERIC_ANDROID"

    }

    /**
     * Each delegated instance() property is looked up in the container on first access, not when
     * the object is created.
     */
    val gson: Gson by instance()
    val context: Context by instance()
    val appStorage: PgaAppStorage by instance()
    val appConfig: AppConfig by instance()
    val deviceInfoProvider: DeviceInfoProvider by instance()
    /**
     * Uses the binding tagged "PgaStringResolver", so every add() below goes to that shared
     * resolver and not to an untagged StringResolver.
     */
    val resolver: StringResolver by instance<StringResolver>("PgaStringResolver")
    /**
     * Parsed eagerly during construction. If the custom parameters have no "freewheel" member, the
     * null result makes asJsonObject throw a NullPointerException. If that member is not a JSON
     * object, asJsonObject throws an IllegalStateException. Either way the resolver cannot be
     * built.
     */
    val freeWheelConfigJson: JsonObject =
        gson.fromJson(appConfig.customParameters.json, JsonObject::class.java)
            .get("freewheel").asJsonObject

    /**
     * Cached advertising ID, written both by the background preload and by the p.advId lambda.
     * Null, blank and "0" all count as not loaded yet.
     */
    var adid: String? = null

    /**
     * Only replaces values for keys already in the map, so the map's size stays the same while it
     * is iterated. The item passed in is changed in place, and that same instance is returned.
     */
    fun resolveExtensions(item: Item): Item {
        for ((key, value) in item.extensions) {
            item.extensions[key] = resolver.resolve(value)
        }
        return item
    }

    /**
     * Runs after every property initializer above, so freeWheelConfigJson is already parsed when
     * the csid and sfid lambdas are created.
     */
    init {

        resolver.apply {

            // The two-argument add stores a constant. The lambda form used below is evaluated each
            // time the key is resolved, so it reflects the current login state.
            add("p.GenericPlatform", EXT_VALUE_CS2)
            add("p.player", EXT_VALUE_CS2)

            add("u.authtoken") { appStorage.getAccessToken() }
            // Branches are checked in order, so precedence is PREMIUM, then BASIC, then
            // REGISTERED. A user holding both BASIC and PREMIUM resolves to PREMIUM. A logged-in
            // user with none of the three still gets REGISTERED.
            add("p.usertype") {
                when {
                    !appStorage.isLoggedIn() -> PgaUserSubscriptions.GUEST.value
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.PREMIUM.value) -> PgaUserSubscriptions.PREMIUM.value
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.BASIC.value) -> PgaUserSubscriptions.BASIC.value
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.REGISTERED.value) -> PgaUserSubscriptions.REGISTERED.value
                    else -> PgaUserSubscriptions.REGISTERED.value
                }
            }
            // Picks a variant object from the freewheel config by login state and subscription,
            // then reads its CSID field as a string. For example, a logged-in tablet user with
            // only BASIC reads freewheel[TABLET_BASIC.key][CSID.key]. A missing variant or field
            // throws while the value is resolved. Unlike p.usertype, a logged-in user with no
            // known subscription falls back to the GUEST variant.
            add("p.csid") {
                when {
                    // isPhone chooses between the PHONE_ and TABLET_ variant for the same tier.
                    !appStorage.isLoggedIn() -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_GUEST.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_GUEST.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    }
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.PREMIUM.value) -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_PREMIUM.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_PREMIUM.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    }
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.BASIC.value) -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_BASIC.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_BASIC.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    }
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.REGISTERED.value) -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_REGISTERED.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_REGISTERED.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    }
                    else -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_GUEST.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_GUEST.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.CSID.key
                            ).asString
                    }
                }
            }
            // Follows p.csid branch for branch with the same precedence and the same GUEST
            // fallback, but reads the SFID field. Any change to the tier selection has to be made
            // in both lambdas to keep the two values from the same variant.
            add("p.sfid") {
                when {
                    !appStorage.isLoggedIn() -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_GUEST.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_GUEST.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    }
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.PREMIUM.value) -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_PREMIUM.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_PREMIUM.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    }
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.BASIC.value) -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_BASIC.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_BASIC.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    }
                    appStorage.user.subscriptions.contains(PgaUserSubscriptions.REGISTERED.value) -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_REGISTERED.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_REGISTERED.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    }
                    else -> if(deviceInfoProvider.isPhone) {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.PHONE_GUEST.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    } else {
                        freeWheelConfigJson.get(FreeWheelAdvConfigVariantEnum.TABLET_GUEST.key)
                            .asJsonObject.get(
                                FreeWheelAdvConfigValueEnum.SFID.key
                            ).asString
                    }
                }
            }
            // Read from the stored user on every resolve, even when no one is logged in.
            add("u.username") { appStorage.user.userIdentifier }

        }

        // preload the advertising id off the main thread
        Completable.fromRunnable {
            // Skips the load if p.advId has already cached a usable ID. Because both paths run the
            // same check, whichever finishes first stores the value.
            if (adid.isNullOrBlank() || adid == "0") {
                adid = loadAdid()
            }
        }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({}, { error -> Timber.e(error) })

        // Registered after the preload has started. If the preload has not finished, or it failed
        // and left adid null, blank or "0", this lambda retries the load on whatever thread calls
        // the resolver. AdvertisingIdClient blocks while it fetches the ID.
        resolver.add("p.advId") {

            // if adid is null, blank or "0" try to load it again
            if (adid.isNullOrBlank() || adid == "0") {
                adid = loadAdid()
            }

            // Only a null ID becomes "0". A blank string returned by loadAdid is passed through
            // unchanged.
            adid ?: "0"
        }

    }

    /**
     * Returns the ID from Google Play services, or null when the info object is null. Any
     * exception, for example when Play services is unavailable, is logged and turned into null, so
     * callers never see it thrown.
     */
    private fun loadAdid(): String? {

        Timber.i("Retrieving AAID")

        return try {
            with(AdvertisingIdClient.getAdvertisingIdInfo(context)) {
                // Guards against a null Info object, which would otherwise fail when id is read.
                if (this != null) {
                    Timber.i("Retrieved AAID: $id")

                    id
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Only the exception's message is logged, not the stack trace.
            Timber.e(e.localizedMessage)
            null
        }

    }

}
