package com.renrovo.android.pgatour.data.model.leaderboard

/**
 * Summary rows use LineX, a separate type from the detail Line.
 */
data class LeaderboardSummary(
    val lines: List<LineX>
)
