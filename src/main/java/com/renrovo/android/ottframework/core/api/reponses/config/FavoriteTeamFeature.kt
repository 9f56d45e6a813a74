/*
 * Wraps the notification URL of a favorite-team feature entry.
 */
package com.renrovo.android.ottframework.core.api.reponses.config

import com.google.gson.JsonObject

data class FavoriteTeamFeature(val notificationUrl: String) {

    companion object {
        /**
         * Returns null instead of throwing: a missing url key or a value that cannot be read as a
         * string raises an exception, which is swallowed.
         */
        fun fromJson(json: JsonObject): FavoriteTeamFeature? {
            var favoriteTeamFeature: FavoriteTeamFeature? = null
            try {
                favoriteTeamFeature =
                    FavoriteTeamFeature(
                        json.get("url").asString
                    )
            } catch (ignored: Exception) {
            }
            return favoriteTeamFeature
        }
    }
}
