/*
 * Sets the header text once in init, taking item.title as is without the translator, and adds no
 * click listener of its own.
 */
package com.renrovo.android.pgatour.items.schedule

import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

/*
  With layout: R.layout.item_header_calendar
 */
internal class PgaItemCalendarHeader (parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_header_calendar)
{
    private val title = root.findViewById<TextView>(R.id.title)

    init {
        title.text = item.title
    }
}
