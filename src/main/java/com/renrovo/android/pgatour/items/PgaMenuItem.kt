/*
 * Renders one menu row from a feed item: the item's title in a bold label and a live badge whose
 * visibility follows the item's live state. The whole row, not just the label, is clickable and
 * hands taps to the item's first link through the base class.
 */
package com.renrovo.android.pgatour.items

import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.utils.setVisible
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.utils.isLive

class PgaMenuItem(parent: ViewGroup, item: Item, listener: OnItemGestureListener): ItemViewAbstract(parent, item, listener, R.layout.item_menu) {

    @SetTypeface(CustomTypeface.BOLD)
    private val title: TextView = root.findViewById(R.id.menu_item_title)

    @SetTypeface(CustomTypeface.BOLD)
    private val liveBadge = root.findViewById<TextView>(R.id.live_badge)

    init {
        with(title) {
            text = item.title
        }

        // The live check runs once, at construction, so the badge will not change if the item's
        // live state changes later.
        liveBadge.setVisible(item.isLive())

        root.setOnClickListener {
            clickOnFirstLink()
        }
    }
}
