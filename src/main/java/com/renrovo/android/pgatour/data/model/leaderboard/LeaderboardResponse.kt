/*
 * Top-level leaderboard payload, pairing a header with its modules.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class LeaderboardResponse(
    val header: Header,
    val modules: Modules
)
