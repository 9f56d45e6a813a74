/*
 * Keeps at most one video Item to play once the feed loads, held in memory by this instance.
 * Callers set it directly or fetch it by slug, check whether it is set and geo-allowed, then
 * consume it with the pop method or drop it with the remove method. The slug fetch stores the
 * converted item before it runs the caller's continuation, so that continuation can already find
 * the item here.
 */
package com.renrovo.android.pgatour.core.storage

import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.isVideoAvailableByGeoForUser
import com.renrovo.android.ottframework.core.interactors.DeeplinkInteractor
import com.renrovo.android.ottframework.core.model.slugToItem
import com.renrovo.android.ottframework.ui.utils.printMe

class PgaItemAppStorage {
    private var videoItemToPlayOnFeedload: Item? = null

    fun isVideoItemToPlayOnFeedloadGeoValid(): Boolean {
        // Returns false when no item is stored, because the safe call then yields null.
        return videoItemToPlayOnFeedload?.isVideoAvailableByGeoForUser() ?: false
    }

    fun isVideoItemToPlayOnFeedLoadSet(): Boolean {
        return videoItemToPlayOnFeedload != null
    }

    /**
     * Reads the item and then clears it, so each stored item is handed out once and a second call
     * returns null.
     */
    fun popVideoItemToPlayOnFeedLoad(): Item? {
        val copy = this.videoItemToPlayOnFeedload
        this.videoItemToPlayOnFeedload = null
        return copy
    }

    fun removeVideoItemToPlayOnFeedLoad() {
        this.videoItemToPlayOnFeedload = null
    }

    fun setVideoItemToPlayOnFeedLoad(item: Item) {
        this.videoItemToPlayOnFeedload = item
    }

    internal fun getDownloadVideoItemBySlug(slugName: String?, deeplinkInteractor: DeeplinkInteractor, feedConverter: FeedConverter, continueAction: () -> Unit) {
        // A null or empty slug does nothing, and continueAction is never invoked. A null
        // Observable from the interactor is also skipped.
        if (slugName != null && slugName.isNotEmpty()) {
                deeplinkInteractor.getVideoItemBySlug(slugName)?.subscribe(
                    { slugResponse ->
                        val itemVideoToPlay = slugResponse.slugToItem(feedConverter) ?: return@subscribe
                        // When slugToItem returns null, the lambda returns early, so nothing is
                        // stored and continueAction does not run. Errors are only logged.
                        setVideoItemToPlayOnFeedLoad(itemVideoToPlay)
                        continueAction.invoke()
                    },
                    { throwable ->
                        throwable.printMe("item info download failed")
                    }
            )
        }
    }

}
