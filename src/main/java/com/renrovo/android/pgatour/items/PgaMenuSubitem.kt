/*
 * Renders an indented menu sub-row: the item's title in a medium-weight label, plus a live badge
 * whose visibility follows the item's live state. The indentation is left padding applied in code,
 * and taps anywhere on the row go to the item's first link.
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

class PgaMenuSubitem(parent: ViewGroup, item: Item, listener: OnItemGestureListener): ItemViewAbstract(parent, item, listener, R.layout.item_menu_subitem) {

    @SetTypeface(CustomTypeface.MEDIUM)
    private val title: TextView = root.findViewById(R.id.menu_item_title)

    @SetTypeface(CustomTypeface.BOLD)
    private val liveBadge = root.findViewById<TextView>(R.id.live_badge)

    init {
        with(title) {
            // setPadding replaces all four sides. The left side takes the menu_item_padding
            // dimension in pixels, and any top, right or bottom padding from the layout is reset
            // to zero.
            setPadding(context.resources.getDimensionPixelSize(R.dimen.menu_item_padding), 0, 0, 0)
            text = item.title
        }

        liveBadge.setVisible(item.isLive())

        root.setOnClickListener {
            clickOnFirstLink()
        }
    }
}
