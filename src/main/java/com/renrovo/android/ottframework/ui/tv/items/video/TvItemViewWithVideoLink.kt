/*
 * Item view built from item_view_video_with_preview that loads the item's background image and
 * sends any click on its root to the listener's onItemClick, with null as the second argument.
 */
package com.renrovo.android.ottframework.ui.tv.items.video

import android.view.ViewGroup
import android.widget.ImageView

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class TvItemViewWithVideoLink (parent: ViewGroup, item: Item, listener: OnItemGestureListener) :
        ItemViewAbstract(parent, item, listener, R.layout.item_view_video_with_preview) {

    private val background: ImageView = root.findViewById(R.id.background)!!

    init {
        root.setOnClickListener {
            listener.onItemClick(item, null)
        }

        tryLoadBackground(background)
    }
}
