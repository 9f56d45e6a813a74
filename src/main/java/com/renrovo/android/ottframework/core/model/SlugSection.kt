/*
 * One section of a slug response. Its "items" list may be null, and slugToItem handles that case
 * as having no item.
 */
package com.renrovo.android.ottframework.core.model

import com.renrovo.android.ottframework.core.api.reponses.feed.FeedItem
import com.google.gson.annotations.SerializedName

data class SlugSection(
        @SerializedName(value = "items")
        val sectionItems: List<FeedItem>?)
