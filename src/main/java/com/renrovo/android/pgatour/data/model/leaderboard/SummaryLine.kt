/*
 * One leaderboard row with a player, position, skins and winnings, each value kept as a string.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class SummaryLine(
        val player: Player,
        val pos: String,
        val skins: String,
        val winnings: String
)
