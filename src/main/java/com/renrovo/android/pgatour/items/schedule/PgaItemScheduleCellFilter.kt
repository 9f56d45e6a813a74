/*
 * Shows a schedule filter cell with the item's title, assigned without the translator. A tap
 * anywhere on the row goes to clickOnFirstLink, which decides what the tap does.
 */
package com.renrovo.android.pgatour.items.schedule

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

/*
  With layout: R.layout.item_schedule_cell_filter
 */
internal class PgaItemScheduleCellFilter (parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_schedule_cell_filter)
{
    private val title = root.findViewById<TextView>(R.id.title)

    init {
        title.text = item.title
        root.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickOnFirstLink()
            }
        })
    }
}
