package com.renrovo.android.ottframework.core.api.reponses.favoriteteam

import com.google.gson.annotations.SerializedName

// posting body
data class FavoriteTeamPayload(@SerializedName("favoriteTeam") val team:String)
