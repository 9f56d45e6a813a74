/*
 * Holds a leaderboard's editorial commentary as a single text.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class Commentary(
    val editorialText: String
)
