/*
 * One detail row, with nullable hole, score and value texts plus its winner.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class Line(
    val hole: String?,
    val score: String?,
    val value: String?,
    val winner: Winner
)
