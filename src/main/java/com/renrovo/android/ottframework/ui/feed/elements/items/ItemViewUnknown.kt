/*
 * Reuses the empty-item layout to show a placeholder card with a fixed, untranslated title.
 */
package com.renrovo.android.ottframework.ui.feed.elements.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class ItemViewUnknown(parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_view_empty) {

    private val title: TextView = root.findViewById(R.id.card_view_title)!!

    init {
        // Visibility is forced on here, whatever state the root was left in after the base class
        // set it up.
        root.visibility = View.VISIBLE
        title.text = "Unknown item!"
    }
}
