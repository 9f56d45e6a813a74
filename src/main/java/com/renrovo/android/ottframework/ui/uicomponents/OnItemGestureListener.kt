package com.renrovo.android.ottframework.ui.uicomponents

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link

/**
 * Receives the gestures on a feed: an item (with the link it was opened by), a section's arrow, a
 * section.
 */
interface OnItemGestureListener {
    fun onItemClick(item: Item, link: Link?)
    fun onArrowClick(position: Int)
    fun onSectionClick()
}
