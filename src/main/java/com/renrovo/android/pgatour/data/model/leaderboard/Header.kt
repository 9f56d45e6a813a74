/*
 * Identifies a leaderboard response by id, title, version and last-update text.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

data class Header(
    val id: String,
    val lastUpdate: String,
    val title: String,
    val version: String
)
