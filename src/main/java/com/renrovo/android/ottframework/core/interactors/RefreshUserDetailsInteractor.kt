package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.getSafeBoolean
import com.renrovo.android.ottframework.core.utils.getSafeString
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import e.a.b_2
import e.a.d.f_2

open class RefreshUserDetailsInteractor(
        private val repository: Repository,
        protected val storage: AppStorage,
        protected val stringResolver: StringResolver) {

    fun refreshUserData(token: String = this.storage.token): b_2 =
            repository.forceGetUser(token)
            .c(f_2<JsonElement> { jsonElement ->
                saveUserInfo(jsonElement.asJsonObject)
            })
            .c()

    protected open fun saveUserInfo(userJson: JsonObject) {

        val username = userJson["userName"].getSafeString()
        val subscription = userJson["currentSubscription"].getSafeString().orEmpty()
        val favoriteTeam = userJson["favoriteTeam"].getSafeString()
        val europeanCountry = userJson["uc"].getSafeString()
        val isEuropean = userJson["isEuropean"].getSafeBoolean()

        storage.subscription = subscription
        storage.scopes = !subscription.isBlank()
        storage.username = username!!
        storage.favoriteTeam = favoriteTeam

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

            if (element.isJsonPrimitive) {
                stringResolver.add("u.$key", element.getSafeString())
            }
        }
    }

    fun updateUserResolutions(): b_2 =
            repository
            .getUser(storage.token)
            .c(f_2<JsonElement> { jsonElement ->
                updateStringResolver(jsonElement.asJsonObject)
            })
            .c()
}
