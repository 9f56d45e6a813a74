/*
 * Loads feeds from the repository and turns each raw response into a Feed by converting its
 * sections, filtering them and converting its metadata. That mapping runs on the computation
 * scheduler, and results arrive on the Android main thread. getSimpleFeed hands back the raw
 * response unconverted and never forces a refresh, while isFeedExpired only moves the repository's
 * answer to the main thread.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.api.FeedFilter
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.Feed
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedInteractor(
    private val repository: Repository,
    private val feedConverter: FeedConverter,
    private val feedFilter: FeedFilter
) {

    /**
     * A null title becomes an empty string, and the filter runs on sections that are already
     * converted.
     */
    private fun createFeed(feed: ResponseFeed, resolveFeedLinks: Boolean): Feed {
        val feedSections = feedConverter.convert(feed.sections, resolveFeedLinks)
        val filteredSections = feedFilter.filter(feedSections)
        return Feed(feed.title ?: "", filteredSections, feedConverter.convertMetadata(feed.metadata), feed.isNewFeed, feed.principalPartnerMenuResponse)
    }

    fun getFeed(url: String, refresh: Boolean, resolveFeedLinks: Boolean = true): Single<Feed> {
        return repository.getFeed(url, refresh)
                .observeOn(Schedulers.computation())
                .map { createFeed(it, resolveFeedLinks) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Subscribes on the io scheduler and skips conversion.
     */
    fun getSimpleFeed(url: String): Single<ResponseFeed> {
        return repository.getFeed(url, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun isFeedExpired(url: String): Single<Boolean> {
        return repository.isFeedExpired(url)
            .observeOn(AndroidSchedulers.mainThread())
    }
}
