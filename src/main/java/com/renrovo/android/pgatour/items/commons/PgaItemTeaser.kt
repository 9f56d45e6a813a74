/*
 * Renders a full-screen teaser tile: a bold title over a large background image that
 * HugeItemHelper loads from the item's first image URL, with a blue placeholder drawable. After
 * binding the title and the click handler, init starts the image load and then resizes the view to
 * full screen.
 */
package com.renrovo.android.pgatour.items.commons

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.utils.HugeItemHelper
import com.renrovo.android.pgatour.R

class PgaItemTeaser(parent: ViewGroup, item: Item, listener: OnItemGestureListener): ItemViewAbstract(parent, item, listener, R.layout.item_teaser) {

    @SetTypeface(CustomTypeface.BOLD)
    private val title: TextView = root.findViewById(R.id.tv_item_title)

    private val background: ImageView = root.findViewById(R.id.iv_item_huge_background)
    /**
     * Kotlin runs property initializers in declaration order, so background and title must be
     * declared above this line. The item needs at least one image, because get(0) throws on an
     * empty list.
     */
    private val helper = HugeItemHelper(background, item.images.get(0).url, listOf(title), deviceInfoProvider, R.drawable.background_placeholder_blue)

    init {

        with (title) {
            text = item.title
        }

        root.setOnClickListener { clickOnFirstLink() }

        helper.load()

        resizeFullScreen()

    }
}
