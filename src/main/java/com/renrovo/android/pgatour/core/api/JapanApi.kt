/*
 * Declares a Retrofit GET whose whole URL the caller supplies, parsed into a LeaderboardResponse.
 */
package com.renrovo.android.pgatour.core.api

import com.renrovo.android.pgatour.data.model.leaderboard.LeaderboardResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The leaderboard document of LeaderBoardActivity's URL. */
interface JapanApi {

    @GET
    fun getJapanLeaderboard(@Url url: String): Single<LeaderboardResponse>
}
