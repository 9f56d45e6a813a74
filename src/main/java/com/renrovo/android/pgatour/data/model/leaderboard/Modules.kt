/*
 * Wrapper that Gson fills from the JSON key tourLaderboard with the leaderboard Board.
 */
package com.renrovo.android.pgatour.data.model.leaderboard

import com.google.gson.annotations.SerializedName

data class Modules(
        @SerializedName("tourLaderboard")
        val tourLaderboard: Board)
