/*
 * Holds an ordered list of overlay item settings, each with a feed parameter, word tag, analytics
 * tag and polling interval. Items are appended in order and read back by index, as a list, or by
 * count.
 */
package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.utils.TimeSpan

class SettingsCustomOverlayModel {

    class ItemModel {
        var feedUrl: SettingsParameterModel? = null
        var wordTag: String? = null
        var analyticsTag: String? = null
        var pollingInterval: TimeSpan? = null

        constructor()

        constructor(feedUrl: SettingsParameterModel?, wordTag: String?, analyticsTag: String?, pollingInterval: TimeSpan) {
            this.feedUrl = feedUrl
            this.wordTag = wordTag
            this.analyticsTag = analyticsTag
            this.pollingInterval = pollingInterval
        }

        /**
         * Two items are equal when all four fields match under null-aware equality.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes keeps subclasses from being equal to this class.
            if (other == null || javaClass != other.javaClass) return false

            val itemModel = other as ItemModel?

            if (if (feedUrl != null) feedUrl != itemModel!!.feedUrl else itemModel!!.feedUrl != null) return false
            if (if (wordTag != null) wordTag != itemModel!!.wordTag else itemModel!!.wordTag != null) return false
            if (if (analyticsTag != null) analyticsTag != itemModel!!.analyticsTag else itemModel!!.analyticsTag != null) return false
            return if (pollingInterval != null) pollingInterval == itemModel!!.pollingInterval else itemModel!!.pollingInterval == null
        }

    }

    /**
     * This is the same mutable list that items_2 exposes under a read-only List type.
     */
    val items = ArrayList<ItemModel>()

    fun addItem(itemModel: ItemModel) {
        items.add(itemModel)
    }

    fun getItem(index: Int): ItemModel {
        // An index outside 0 until itemsSize throws.
        return items[index]
    }

    val items_2: List<ItemModel>
        get() = items

    val itemsSize: Int
        get() = items.size

}
