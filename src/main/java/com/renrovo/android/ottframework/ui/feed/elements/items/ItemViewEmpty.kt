/*
 * Inflates the empty-item layout and sets its title once, at construction, to the translated
 * content-not-available error text.
 */
package com.renrovo.android.ottframework.ui.feed.elements.items

import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class ItemViewEmpty(parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_view_empty) {

    /**
     * The !! makes construction throw if the layout has no card_view_title.
     */
    private val title: TextView = root.findViewById(R.id.card_view_title)!!

    init {
        title.text = translator.apply(R.string.error_content_not_available)
    }
}
