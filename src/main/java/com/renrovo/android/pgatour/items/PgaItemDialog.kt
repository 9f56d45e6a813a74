package com.renrovo.android.pgatour.items

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

/**
 * The rate, feedback and thanks dialogs' item: title, subtitle and the buttons its extensions
 * name, in the order positive, bottom, negative; the item's links follow the same order, so each
 * button sends the link at its place.
 */
class PgaItemDialog(parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_dialog) {

    private val title: TextView = root.findViewById(R.id.title)
    private val subtitle: TextView = root.findViewById(R.id.subtitle)
    private val buttons = mapOf("positiveButton" to R.id.positive_button, "bottomButton" to R.id.bottom_button,
            "negativeButton" to R.id.negative_button)

    init {
        title.text = item.title
        subtitle.text = item.subtitle
        buttons.filterKeys { item.extensions.containsKey(it) }.entries.zip(item.links) { (name, id), link ->
            root.findViewById<Button>(id).apply {
                text = item.extensions[name]
                visibility = View.VISIBLE
                setOnClickListener { listener.onItemClick(item, link) }
            }
        }
    }
}
