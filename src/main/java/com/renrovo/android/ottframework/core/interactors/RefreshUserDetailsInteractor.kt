/*
 * Loads the user's JSON profile from the repository. refreshUserData uses forceGetUser and copies
 * selected fields into AppStorage, then every primitive field into the StringResolver.
 * updateUserResolutions uses getUser and refreshes only the resolver. Both return a Completable
 * that does nothing until it is subscribed, and subclasses can override how the fields are saved.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.safeBoolean
import com.renrovo.android.ottframework.core.utils.safeString
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.functions.Consumer

open class RefreshUserDetailsInteractor(
        private val repository: Repository,
        protected val storage: AppStorage,
        protected val stringResolver: StringResolver) {

    /**
     * The default token is read at call time, so the currently stored token is used.
     */
    fun refreshUserData(token: String = this.storage.token): Completable =
            repository.forceGetUser(token)
            .doOnSuccess(Consumer<JsonElement> { jsonElement ->
                saveUserInfo(jsonElement.asJsonObject)
            })
            .ignoreElement()

    protected open fun saveUserInfo(userJson: JsonObject) {

        val username = userJson["userName"].safeString
        // A null value becomes an empty string, and a blank subscription sets scopes to false.
        val subscription = userJson["currentSubscription"].safeString.orEmpty()
        val favoriteTeam = userJson["favoriteTeam"].safeString
        val europeanCountry = userJson["uc"].safeString
        val isEuropean = userJson["isEuropean"].safeBoolean

        storage.subscription = subscription
        storage.scopes = !subscription.isBlank()
        // If userName resolves to null, this assertion throws after subscription and scopes are
        // already written. That skips the rest of the method and fails the Completable.
        storage.username = username!!
        storage.favoriteTeam = favoriteTeam

        // For users who are not European, userCountry keeps its previous value.
        if (isEuropean) {
            storage.userCountry = europeanCountry
        }

        updateStringResolver(userJson)
    }

    // Exposes every primitive user field to the resolver under the "u." prefix
    protected open fun updateStringResolver(userJson: JsonObject) {
        userJson.entrySet().forEach {
            val key = it.key
            val element = it.value

            // JSON objects, arrays and nulls are skipped. For example, {"userName":"a","tags":[]}
            // adds only u.userName.
            if (element.isJsonPrimitive) {
                stringResolver.add("u.$key", element.safeString)
            }
        }
    }

    fun updateUserResolutions(): Completable =
            repository
            .getUser(storage.token)
            .doOnSuccess(Consumer<JsonElement> { jsonElement ->
                updateStringResolver(jsonElement.asJsonObject)
            })
            .ignoreElement()
}
