/*
 * Sets out the data operations the rest of the app calls on. Remote calls return RxJava Single or
 * Completable. Storing, listing and removing scheduled downloadable videos are synchronous, and so
 * is refreshToken. Several methods share names with NetworkRepository. getFeed, getVocabulary and
 * the slug lookup have different signatures here.
 */
package com.renrovo.android.ottframework.core.api.rxjava.repository

import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.ottframework.core.api.reponses.ResponseEntitlement
import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.reponses.account.ResponseAccount
import com.renrovo.android.ottframework.core.api.reponses.favoriteteam.FavoriteTeamPayload
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.api.reponses.geolocation.ResponseGeoLocation
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrinciplePartnersResponse
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledDownloadContent
import com.renrovo.android.ottframework.core.model.SlugResponse
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response

interface Repository {

    fun isFeedExpired(feedUrl: String): Single<Boolean>

    fun getFeed(url: String, isHubFeed: Boolean): Single<ResponseFeed>

    /**
     * Returns the vocabulary as a plain key-to-text map rather than a response object.
     */
    fun getVocabulary(url: String): Single<Map<String, String>>

    fun getGeoLocation(): Single<ResponseGeoLocation>

    fun login(params: Map<String, String>): Single<ResponseToken>

    fun reLogin(params: Map<String, String>): Single<Response<ResponseToken>>

    /**
     * Synchronous. The null return must be handled by callers.
     */
    fun refreshToken(): Response<ResponseToken>?

    fun logout(): Completable

    fun saveFavoriteTeam(favoriteTeamPayload: FavoriteTeamPayload): Completable

    /**
     * The Boolean result reports the outcome of the save to the caller.
     */
    fun saveScheduledVideoItem(videoItem: DownloadableVideo): Boolean

    fun getScheduledVideos(): List<DownloadableVideo>

    fun removeScheduledVideoItem(videoItem: DownloadableVideo)

    fun removeScheduledVideos()

    fun checkScheduledVideos(videoId: String?, reservationId: String): Single<ResponseScheduledDownloadContent>

    fun getUser(accessToken: String): Single<JsonElement>

    /**
     * Has the same signature as getUser. The two differ only in what their implementations do.
     */
    fun forceGetUser(accessToken: String): Single<JsonElement>

    fun getAccount(): Single<ResponseAccount>

    fun getPrinciplePartners(): Single<PrinciplePartnersResponse>

    fun checkSoftEntitlement(videoId:String): Single<ResponseEntitlement>

    fun getVideoItemBySlug(slug: String): Single<SlugResponse>

    companion object {

        // Has the same text as NetworkRepository.PARAM_PASSWORD, but here it is used as a grant
        // type value, not as a field name.
        const val DEFAULT_GRANT_TYPE = "password"
    }
}
