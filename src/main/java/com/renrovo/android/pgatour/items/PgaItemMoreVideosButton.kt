/*
 * Shows a single button whose label is the item's title; tapping it calls the inherited
 * clickOnFirstLink. The layout is inflated by ItemViewAbstract, so the button is looked up from
 * root and wired once, in init.
 */
package com.renrovo.android.pgatour.items

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaItemMoreVideosButton(parent: ViewGroup, item: Item, listener: OnItemGestureListener) 
    : ItemViewAbstract(parent, item, listener, R.layout.item_more_videos_button) {

    private val moreVideosButton = root.findViewById<Button>(R.id.more_videos_button)

    init {
        moreVideosButton.text = item.title
        moreVideosButton.setOnClickListener { clickOnFirstLink() }
    }

}
