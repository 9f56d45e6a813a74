/*
 * Treats a feed as valid only when its sections list is non-null and non-empty.
 */
package com.renrovo.android.ottframework.core.annotations

import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed

class FeedValidator {

    fun isValidFeed(response: ResponseFeed): Boolean {
        return response.sections?.isNotEmpty() ?: false
    }

}
