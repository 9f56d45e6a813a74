/*
 * Exposes a Cache to Rx callers. Scheduled-video calls pass straight through, while the user,
 * vocabulary and feed lookups become Singles that read the cache only when subscribed and fail
 * with ValueNotFoundException on a null entry, so callers can fall back with onErrorResumeNext.
 */
package com.renrovo.android.ottframework.core.api.rxjava.repository

import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.exceptions.ValueNotFoundException
import com.renrovo.android.ottframework.core.model.cache.Cache
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * Class delegation forwards every Cache member not written here, such as getUserResponse, saveFeed
 * or clearUser, to cache, so the repository also serves as a Cache.
 */
internal class CacheRepository(val cache: Cache) : Cache by cache {
    fun saveScheduledVideoItem(video: DownloadableVideo): Boolean {
        return cache.saveScheduledVideo(video)
    }

    fun removeScheduledVideoItem(video: DownloadableVideo) {
        cache.removeScheduledVideo(video)
    }
    fun getScheduledVideos(): List<DownloadableVideo> {
        return cache.getScheduledVideosList()
    }

    /**
     * Emits true when cache.getFeed finds nothing for url; the lookup runs on subscription, not
     * when the Single is built.
     */
    fun isFeedExpired(url: String): Single<Boolean> {
        return Single.fromCallable { cache.getFeed(url) == null }
    }
    /**
     * forceUpdate true reads cache.getVocabulary and false reads cache.getForcedVocabulary;
     * getFeed below splits the same way.
     */
    fun getVocabulary(forceUpdate: Boolean): Single<ResponseVocabulary> = Single.create<ResponseVocabulary> {
        val vocabulary = if (forceUpdate) cache.getVocabulary() else cache.getForcedVocabulary()
        if (vocabulary != null) {
            it.onSuccess(vocabulary)
        } else {
            it.onError(ValueNotFoundException())
        }
    }

    fun getCachedUserResponse(): Single<JsonElement> = Single.create<JsonElement> {
        val user = getUserResponse()
        if (user != null) {
            it.onSuccess(user)
        } else {
            it.onError(ValueNotFoundException())
        }
    }
    fun getFeed(url: String, forceUpdate: Boolean): Single<ResponseFeed> = Single.create<ResponseFeed> {

        val feed = if (forceUpdate) {
            cache.getFeed(url)
        } else {
            cache.getForcedFeed(url)
        }
        if (feed != null) {
            it.onSuccess(feed)
        } else {
            it.onError(ValueNotFoundException())
        }
    }

    // Emits the provided value, or ValueNotFoundException when it is null.
    private fun <T : Any> wrapValue(provider: () -> T?): Single<T> {
        return Single.create<T> {
            val value = provider()
            if (value != null) {
                it.onSuccess(value)
            } else {
                it.onError(ValueNotFoundException())
            }
        }
    }
}
