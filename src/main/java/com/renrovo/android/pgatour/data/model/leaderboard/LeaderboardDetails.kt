/*
 * Wraps the ordered list of detail rows of a leaderboard.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class LeaderboardDetails(
    val lines: List<Line>
)
