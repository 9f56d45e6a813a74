/*
 * Decides when to prompt a logged-in user to pick a favorite team. The router opens the prompt
 * only when the app config has the feature, the user has no favorite team and the shown flag in
 * storage is unset. Postponing sets that flag, which stops later prompts.
 */
package com.renrovo.android.ottframework.core.interactors

import android.support.v4.app.Fragment

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter

class FavoriteTeamInteractor(private val appStorage: AppStorage,
                             private val appConfig: AppConfig) {
    private val hasFavoriteTeam: Boolean
        get() = appStorage.favoriteTeam != null

    private val needShowFavoriteTeamNotification: Boolean
        get() = appStorage.isLoggedIn() && !hasFavoriteTeam && !appStorage.isFavoriteTeamNotificationShown

    fun showNotificationIfNeeded(router: BaseFeedRouter<*>, fragment: Fragment) {
        appConfig.favoriteTeamFeature?.let {
            if (needShowFavoriteTeamNotification) {
                router.openBackgroundDialog(it.notificationUrl, fragment)
            }
        }
    }

    fun postponeFavoriteTeamNotification() {
        appStorage.isFavoriteTeamNotificationShown = true
    }

}
