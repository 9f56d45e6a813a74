/*
 * A player entry that pairs a display name with a template URL string.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class Player(
        val name: String,
        val templateUrl: String
)
