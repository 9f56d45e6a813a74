/*
 * Turns app calls into RxAPIQueries requests, taking endpoint URLs from AppConfigWrapper and the
 * token, user country and refresh token from AppStorage. Those stored values are read each time a
 * method is called, so a request uses whatever credentials are stored at that moment. Most methods
 * return the query result unchanged. getFeed and getVocabulary unwrap the Retrofit response and
 * add a cache lifetime taken from its headers. checkSoftEntitlement turns the HTTP status into an
 * entitlement result. refreshToken is the one blocking call.
 */
package com.renrovo.android.ottframework.core.api.rxjava.repository

import android.os.Build
import com.renrovo.android.ottframework.core.api.cachecontrol.CacheControl
import com.renrovo.android.ottframework.core.api.reponses.ResponseEntitlement
import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.account.ResponseAccount
import com.renrovo.android.ottframework.core.api.reponses.favoriteteam.FavoriteTeamPayload
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.api.reponses.geolocation.ResponseGeoLocation
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrinciplePartnersResponse
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledDownloadContent
import com.renrovo.android.ottframework.core.api.rxjava.RxAPIQueries
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.model.SlugResponse
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.HttpUrl
import retrofit2.Response
import java.io.IOException

/**
 * authenticationClientId is sent as the client id by login, reLogin and refreshToken, and
 * errorParser is used only for 403 entitlement replies.
 */
class NetworkRepository(
    private val cacheControl: CacheControl,
    private val appStorage: AppStorage,
    private val authenticationClientId: String,
    private val appConfigWrapper: AppConfigWrapper,
    private val queries: RxAPIQueries,
    private val errorParser: EntitlementErrorParser) {

    /**
     * Returns a null videoId and the reservationId to AppConfigWrapper to build the URL, and does
     * not check either value here.
     */
    fun checkScheduledVideos(videoId: String?, reservationId: String): Single<ResponseScheduledDownloadContent> {
        val url = appConfigWrapper.scheduledDownloadUrl(videoId, reservationId)
        return queries.checkScheduledDownload(HttpUrl.parse(url))
    }

    /**
     * Never fails on an HTTP status, only on transport errors. Any 2xx gives Ok, 502 gives
     * RecoverableError, 403 gives DetailedError and every other status gives Error. For example, a
     * 404 gives Error. A 403 whose body has no readable "code" still gives DetailedError, but with
     * a null code.
     */
    fun checkSoftEntitlement(videoId: String): Single<ResponseEntitlement> {
        val url = appConfigWrapper.softEntitlementUrl(videoId)
        return queries.checkSoftEntitlement(appStorage.userCountry, appStorage.token, HttpUrl.parse(url))
            .map { response ->
                when {
                    response.isSuccessful -> ResponseEntitlement.Ok
                    response.code() == 502 -> ResponseEntitlement.RecoverableError
                    // a 403 carries an error code in its body
                    response.code() == 403 -> ResponseEntitlement.DetailedError(errorParser.parse(response.errorBody()?.string()))
                    else -> ResponseEntitlement.Error
                }
            }
    }

    fun getAccount(): Single<ResponseAccount> {
        return queries.getAccount(HttpUrl.parse(appConfigWrapper.accountUrl), appStorage.token)
    }

    fun getFeed(url: String): Single<ResponseFeed> {
        return queries.getFeed(appStorage.userCountry, HttpUrl.parse(url))
            .map {
                // The !! throws a NullPointerException when the response has no body, such as a
                // non-2xx reply, and that error ends the Single. The body object is changed in
                // place and then returned.
                it.body()!!.cacheSeconds = cacheControl.getCacheSeconds(it.headers())
                // Every feed that passes through here is marked as new.
                it.body()!!.isNewFeed = true
                it.body()!!
            }
    }

    fun getGeoLocation(): Single<ResponseGeoLocation> {
        val url = appConfigWrapper.geoLocationUrl
        return queries.getGeoLocation(appStorage.userCountry, HttpUrl.parse(url))
    }

    fun getPrinciplePartners(): Single<PrinciplePartnersResponse> {
        val url = appConfigWrapper.principalPartnersUrl
        return queries.getPrinciplePartners(HttpUrl.parse(url))
    }

    fun getUser(accessToken: String): Single<JsonElement> {
        return queries.getUser(HttpUrl.parse(appConfigWrapper.userInfoUrl), accessToken)
    }

    fun getVideoIdBySlug(slug: String): Single<SlugResponse> {
        return queries.getVideoIdBySlug(HttpUrl.parse(appConfigWrapper.videoIdBySlugUrl(slug)))
    }

    fun getVocabulary(url: String): Single<ResponseVocabulary> {
        return queries.getVocabulary(HttpUrl.parse(url))
            .map {
                // Unlike getFeed, this returns a copy with cacheSeconds set instead of changing
                // the parsed body. A missing body still throws through the !!.
                val cacheSeconds = cacheControl.getCacheSeconds(it.headers())
                val body = it.body()!!
                body.copy(cacheSeconds = cacheSeconds)
            }
    }

    fun login(params: Map<String, String>): Single<ResponseToken> {
        // The device model string is sent with the login request.
        val userDevice = Build.MODEL
        return queries.login(HttpUrl.parse(appConfigWrapper.authenticationUrl),
                "application/x-www-form-urlencoded",
                authenticationClientId, "", "Android", userDevice, params)
    }

    fun logout(): Completable {
        return queries.logout(HttpUrl.parse(appConfigWrapper.logoutUrl), appStorage.token, appStorage.userCountry)
    }

    /**
     * Unlike login, this also sends the user country and returns the whole Response, so the caller
     * can check the status code.
     */
    fun reLogin(params: Map<String, String>): Single<Response<ResponseToken>> {
        val userDevice = Build.MODEL
        return queries.reLogin(HttpUrl.parse(appConfigWrapper.authenticationUrl),
                "application/x-www-form-urlencoded", appStorage.userCountry, authenticationClientId, "", "Android", userDevice, params)
    }

    /**
     * Blocks the calling thread through execute(). A non-2xx reply is still returned as a
     * Response. Null means only that an IOException happened, and any other exception reaches the
     * caller.
     */
    fun refreshToken(): Response<ResponseToken>? {
        return try {
            // Sends the stored refresh token with the "refresh_token" grant type to the same
            // authentication URL that login uses.
            queries.refreshToken(HttpUrl.parse(appConfigWrapper.authenticationUrl),
                    "application/x-www-form-urlencoded", appStorage.userCountry,
                    "refresh_token", authenticationClientId, appStorage.refreshToken).execute()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun saveFavoriteTeam(payload: FavoriteTeamPayload): Completable {
        // Uses the same userInfoUrl endpoint that getUser reads from.
        return queries.saveFavoriteTeam(appStorage.userCountry, HttpUrl.parse(appConfigWrapper.userInfoUrl), payload)
    }

    companion object {
        const val PARAM_GRANT_TYPE = "grant_type"
        const val PARAM_USERNAME = "username"
        const val PARAM_PASSWORD = "password"
        const val TIMEOUT = 90L
    }
}
