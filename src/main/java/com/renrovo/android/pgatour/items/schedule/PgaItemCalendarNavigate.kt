/*
 * Draws a calendar navigation control whose look depends on the item's display type: previous and
 * next show only an arrow, and current shows only the title. Whatever the type, a tap on the row
 * goes to clickOnFirstLink.
 */
package com.renrovo.android.pgatour.items.schedule

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.items.PgaDisplayType
import com.renrovo.android.pgatour.items.PgaDisplayTypeMappings

/*
  With layout: R.layout.item_calendar_navigate
 */
internal class PgaItemCalendarNavigate(parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_calendar_navigate)
{
    private val title = root.findViewById<TextView>(R.id.title)
    private val arrow = root.findViewById<ImageView>(R.id.arrow)

    init {
        // getByTag maps rawDisplayType to a PgaDisplayType. A type matching none of the three
        // branches leaves the title and arrow as the layout defines them.
        when {
            PgaDisplayType.CALENDAR_PREVIOUS == PgaDisplayTypeMappings.getByTag(item.rawDisplayType) -> {
                title.visibility = View.GONE
                // Previous and next share one arrow image, turned 90 degrees in opposite
                // directions, so the drawable's own orientation decides where each one points.
                arrow.rotation = 90f
            }

            PgaDisplayType.CALENDAR_NEXT == PgaDisplayTypeMappings.getByTag(item.rawDisplayType) -> {
                title.visibility = View.GONE
                arrow.rotation = -90f
            }

            PgaDisplayType.CALENDAR_CURRENT == PgaDisplayTypeMappings.getByTag(item.rawDisplayType) -> {
                title.text = item.title
                arrow.visibility = View.GONE
            }
        }
        root.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
               clickOnFirstLink()
            }
        })
    }
}
