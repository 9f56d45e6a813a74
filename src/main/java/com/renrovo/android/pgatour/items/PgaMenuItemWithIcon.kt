/*
 * Renders a menu row that pairs the item's title with an icon chosen by the caller rather than by
 * the item. The drawable resource ID comes in as a constructor argument and is resolved against
 * the view's context once during init. Taps anywhere on the row go to the item's first link.
 */
package com.renrovo.android.pgatour.items

import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaMenuItemWithIcon(parent: ViewGroup, item: Item, listener: OnItemGestureListener, @DrawableRes private val icon: Int): ItemViewAbstract(parent, item, listener, R.layout.item_menu_with_icon) {

    @SetTypeface(CustomTypeface.MEDIUM)
    private var title: TextView = root.findViewById(R.id.menu_item_title)

    init {
        with (title) {
            text = item.title
        }

        // The icon view is looked up locally because nothing reads it again after construction.
        root.findViewById<ImageView>(R.id.item_icon)
                .setImageDrawable(ContextCompat.getDrawable(context, icon))

        root.setOnClickListener {
            clickOnFirstLink()
        }
    }
}
