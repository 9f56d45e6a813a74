/*
 * Shows a schedule filter as one button labelled with the item's title; a tap goes to the base
 * class's first-link handling, so what the filter does comes from the item's links.
 */
package com.renrovo.android.pgatour.items.schedule

import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaItemScheduleHeaderFilter(parent: ViewGroup, item: Item, listener: OnItemGestureListener) : ItemViewAbstract(parent, item, listener, R.layout.item_schedule_filter) {

    private val filter: TextView = root.findViewById(R.id.filter_button)

    init {
        filter.text = item.title

        filter.setOnClickListener { clickOnFirstLink() }
    }


}
