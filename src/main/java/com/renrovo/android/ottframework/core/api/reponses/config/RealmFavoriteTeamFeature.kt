/*
 * Stores the favorite-team notification URL as a Realm object and converts it to and from
 * FavoriteTeamFeature; both converters return null when given null.
 */
package com.renrovo.android.ottframework.core.api.reponses.config

import io.realm.RealmObject

open class RealmFavoriteTeamFeature(notificationUrl: String?) : RealmObject() {
    @Suppress("unused")
    var notificationUrl: String? = notificationUrl
        set(value) {
            field = value
        }

    constructor() : this(null)

    @JvmSuppressWildcards
    companion object {
        @JvmStatic
        fun fromFeature(feature: FavoriteTeamFeature?): RealmFavoriteTeamFeature? {
            return feature?.let {
                RealmFavoriteTeamFeature(it.notificationUrl)
            }
        }

        @JvmStatic
        fun toFeature(realm: RealmFavoriteTeamFeature?): FavoriteTeamFeature? {
            // A stored object whose notification URL is null also yields null rather than a
            // feature.
            return realm?.let { it }?.let { it.notificationUrl }?.let { url -> FavoriteTeamFeature(url) }
        }
    }
}
