/*
 * Renders a help-style menu row from a feed item, using its own layout and showing only the title
 * in a medium-weight label. Tapping anywhere on the row triggers the item's first link through the
 * base class, and there is no live badge.
 */
package com.renrovo.android.pgatour.items

import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaMenuItemHelp(parent: ViewGroup, item: Item, listener: OnItemGestureListener): ItemViewAbstract(parent, item, listener, R.layout.item_menu_help) {

    @SetTypeface(CustomTypeface.MEDIUM)
    private val title: TextView = root.findViewById(R.id.menu_item_title)

    init {
        with(title) {
            text = item.title
        }

        root.setOnClickListener {
            clickOnFirstLink()
        }
    }
}
