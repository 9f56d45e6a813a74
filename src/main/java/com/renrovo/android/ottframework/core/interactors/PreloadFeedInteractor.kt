/*
 * Sends one request per link of each feed item tagged "preloadAllLinks", with each link URL first
 * passed through the translator. Nothing waits on or reads the results.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.Feed
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.utils.items

import io.reactivex.functions.Consumer

class PreloadFeedInteractor(private val repository: Repository, private val translator: Translator) {

    // Results and errors of the preload requests are ignored
    private fun preloadItemLinks(item: Item) = item.links.forEach {
        // The empty error consumer keeps a failed request from going to RxJava's global error
        // handler. The returned Disposable is dropped, so these requests cannot be cancelled.
        repository.getFeed(translator.apply(it.url), false)
                .subscribe(Consumer<ResponseFeed> {}, Consumer<Throwable> {})
    }

    fun preloadFeed(feed: Feed) {
        // The tag must match exactly. With no tagged items, no requests are made.
        feed.sections.items
                .asSequence()
                .filter { it.tags.contains("preloadAllLinks") }
                .forEach(::preloadItemLinks)

    }
}
