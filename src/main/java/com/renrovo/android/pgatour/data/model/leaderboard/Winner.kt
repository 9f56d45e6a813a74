/*
 * A winner record whose template URL may be null, unlike the non-null templateUrl in Player.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class Winner(
        val name: String,
        val templateUrl: String?
)
