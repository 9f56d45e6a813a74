/*
 * Groups one leaderboard's commentary, its detail lines and its summary lines.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class Board(
    val commentary: Commentary,
    val leaderboardDetails: LeaderboardDetails,
    val leaderboardSummary: LeaderboardSummary
)
