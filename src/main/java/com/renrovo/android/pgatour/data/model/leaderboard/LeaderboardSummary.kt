package com.renrovo.android.pgatour.data.model.leaderboard

/**
 * Summary rows use SummaryLine, a separate type from the detail Line.
 */
data class LeaderboardSummary(
    val lines: List<SummaryLine>
)
