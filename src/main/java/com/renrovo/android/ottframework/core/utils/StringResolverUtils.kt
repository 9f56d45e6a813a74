/*
 * Keeps a StringResolver's user entries in step with the login state in AppStorage. When logged
 * in, it adds the token, the username and, if set, the favourite team; when logged out, it removes
 * all four keys.
 */
package com.renrovo.android.ottframework.core.utils

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.settings.AppStorage

const val KEY_FAVORITE_TEAM = "me.favoriteTeam"
const val KEY_FAVORITE_TEAM_NAME = "me.favoriteTeamName"
private const val KEY_AUTH_TOKEN = "u.AuthToken"
private const val KEY_USERNAME = "u.Username"

fun StringResolver.updateUserResolutions(appStorage: AppStorage) {
    if (appStorage.isLoggedIn()) {
        add(KEY_AUTH_TOKEN, appStorage.getAccessToken())
        add(KEY_USERNAME, appStorage.username)
        // With no favourite team set, team entries added earlier are left as they were.
        appStorage.favoriteTeam?.let {
            // The team is stored lowercased under one key and unchanged under the name key.
            add(KEY_FAVORITE_TEAM, it.toLowerCase())
            add(KEY_FAVORITE_TEAM_NAME, it)
        }
    } else {
        remove(KEY_AUTH_TOKEN)
        remove(KEY_USERNAME)
        remove(KEY_FAVORITE_TEAM)
        remove(KEY_FAVORITE_TEAM_NAME)
    }
}
