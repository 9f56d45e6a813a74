/*
 * This is the contract a feed screen meets so the TV action handler can pass it selections,
 * reloads, focus changes and top-position queries; it also takes pager events.
 */
package com.renrovo.android.ottframework.ui.tv

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link

interface IBaseFeedView: TvPagerEventListener {
    fun proceedWithSelectionResult(item: Item, link: Link)
    fun isTopItemFocused(): Boolean
    fun disableFeedItemsFocus(disable: Boolean)
    fun updateFeed()
    fun updateSoftEntitlemnt()
    fun reloadFeed(url: String)
    fun isContentAvailable(): Boolean
    fun isOnTop(): Boolean
}
