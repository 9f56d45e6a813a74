/*
 * Puts cache and network sources behind Repository. Most calls go straight to one source, while
 * user, vocabulary and feed reads chain the two with onErrorResumeNext so one stands in when the
 * other fails. A feed comes from FakeFeeds first, then the cache unless fromNew is set, then the
 * network, where FeedValidator decides between storing the response and serving an older cached
 * copy.
 */
package com.renrovo.android.ottframework.core.api.rxjava.repository

import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.ottframework.core.annotations.FeedValidator
import com.renrovo.android.ottframework.core.api.reponses.ResponseEntitlement
import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.reponses.account.ResponseAccount
import com.renrovo.android.ottframework.core.api.reponses.favoriteteam.FavoriteTeamPayload
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedItem
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedLink
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.api.reponses.geolocation.ResponseGeoLocation
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrinciplePartnersResponse
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledDownloadContent
import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.model.SlugResponse
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response

internal class CommonRepository(
    private val cacheRepository: CacheRepository,
    private val networkRepository: NetworkRepository,
    private val fakeFeeds: FakeFeeds,
    private val feedValidator: FeedValidator
) : Repository {

    override fun getGeoLocation(): Single<ResponseGeoLocation> = networkRepository.getGeoLocation()

    /**
     * Each successful network read overwrites the cached user, which getUser then serves on later
     * calls without a request.
     */
    override fun forceGetUser(accessToken: String): Single<JsonElement> = networkRepository.getUser(accessToken).doOnSuccess(cacheRepository::saveUserResponse)

    /**
     * Any error from the cached read, including ValueNotFoundException on an empty cache, switches
     * to forceGetUser.
     */
    override fun getUser(accessToken: String): Single<JsonElement> = cacheRepository.getCachedUserResponse().onErrorResumeNext { forceGetUser(accessToken) }

    /**
     * The cached user is cleared as soon as logout is called, before the returned Completable is
     * subscribed, and onErrorComplete turns a failed network logout into completion.
     */
    override fun logout(): Completable {
        cacheRepository.clearUser()
        return networkRepository.logout()
            .onErrorComplete()
    }

    override fun login(params: Map<String, String>): Single<ResponseToken> = networkRepository.login(params)

    override fun reLogin(params: Map<String, String>): Single<Response<ResponseToken>> = networkRepository.reLogin(params)

    override fun refreshToken(): Response<ResponseToken>? = networkRepository.refreshToken()

    override fun saveScheduledVideoItem(video: DownloadableVideo): Boolean = cacheRepository.saveScheduledVideoItem(video)

    override fun getScheduledVideos(): List<DownloadableVideo> = cacheRepository.getScheduledVideos()

    override fun removeScheduledVideoItem(video: DownloadableVideo) = cacheRepository.removeScheduledVideoItem(video)

    override fun removeScheduledVideos() = cacheRepository.removeScheduledVideos()

    override fun saveFavoriteTeam(payload: FavoriteTeamPayload): Completable =
        networkRepository.saveFavoriteTeam(payload)

    override fun checkSoftEntitlement(videoId: String): Single<ResponseEntitlement> = networkRepository.checkSoftEntitlement(videoId)

    override fun getAccount(): Single<ResponseAccount> {
        return networkRepository.getAccount()
    }

    override fun isFeedExpired(url: String): Single<Boolean> {
        return cacheRepository.isFeedExpired(url)
    }

    override fun getPrinciplePartners(): Single<PrinciplePartnersResponse> {
        return networkRepository.getPrinciplePartners()
    }

    override fun checkScheduledVideos(userId: String?, reservationId: String): Single<ResponseScheduledDownloadContent> {
        return networkRepository.checkScheduledVideos(userId, reservationId)
    }

    override fun getVideoItemBySlug(slug: String): Single<SlugResponse> {
        return networkRepository.getVideoIdBySlug(slug)
    }
    /**
     * A fresh vocabulary is saved. On network failure, the cached copy is read through
     * cache.getForcedVocabulary, and if that is empty too, ValueNotFoundException reaches the
     * subscriber.
     */
    override fun getVocabulary(url: String): Single<Map<String, String>> =
        networkRepository.getVocabulary(url)
            .doOnSuccess(cacheRepository::saveVocabulary)
            .onErrorResumeNext { cacheRepository.getVocabulary(false) }
            .map { it.vocabulary }

    /**
     * Example: with fromNew false and an empty cache, cacheRepository.getFeed fails and the
     * network is tried; with fromNew true the first cache read is skipped, though
     * getFeedFromNetwork can still return cached data.
     */
    override fun getFeed(url: String, fromNew: Boolean): Single<ResponseFeed> {
        // A fake feed for this url bypasses cache and network and is never saved.
        fakeFeeds.getFeed(url)?.let { return Single.just(it) }
        return if (fromNew) {
            getFeedFromNetwork(url)
        } else {
            cacheRepository.getFeed(url, true).onErrorResumeNext {
                getFeedFromNetwork(url)
            }
        }
    }

    /**
     * Valid feeds are saved and emitted. An invalid feed yields the cached copy from
     * cache.getForcedFeed, or the invalid feed itself when none is cached. Any error in the chain
     * also falls back to that cached copy and fails if it is missing.
     */
    private fun getFeedFromNetwork(url: String): Single<ResponseFeed> {
        return networkRepository.getFeed(url)
            .flatMap { inputFeed ->
                if (feedValidator.isValidFeed(inputFeed)) {
                    if (inputFeed.principalPartnerMenuResponse != null) {
                        // The return value is ignored because the function mutates inputFeed, so
                        // the added item is part of what saveFeed stores.
                        addPrinciplePartnersSection(inputFeed)
                    }
                    cacheRepository.saveFeed(url, inputFeed)
                    Single.just(inputFeed)
                } else {
                    cacheRepository.getFeed(url, false).onErrorReturnItem(inputFeed)
                }
            }.onErrorResumeNext { cacheRepository.getFeed(url, false) }
    }
}

/**
 * Prepends one menu item that opens the principal partners screen to the section titled exactly
 * "Service Pages". Nothing changes when principalPartnerMenuResponse is null or no such section
 * exists, and a second call on the same feed adds a second item.
 */
fun addPrinciplePartnersSection(inputFeed: ResponseFeed): ResponseFeed {
    inputFeed.principalPartnerMenuResponse?.let {
        inputFeed.sections?.find { it.title == "Service Pages" }?.let { section ->
            val feedItem = FeedItem().apply {
                description = "Principal partners"
                title = "Principal partners"
                subtitle = "Principal partners"
                displayType = "d3:layout:item:menu:help:cell"
                id = "PRINCIPAL_PARTNERS_MENU_NAME"
                links = listOf(FeedLink().apply {
                    rel = LinkAction.OPEN_PRINCIPLE_PARTNERS.name
                })
            }
            section.items = listOf(feedItem) + section.items
        }
    }
    return inputFeed
}
