/*
 * Shows a header with two actions: the translated item title works as a today button that goes to
 * clickOnFirstLink, and a translated cancel label closes.
 */
package com.renrovo.android.pgatour.items.schedule

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

/*
  With layout: R.layout.item_header_calendar_today_month
 */
internal class PgaItemCalendarTodayMonthHeader (parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_header_calendar_today_month)
{
    private val today = root.findViewById<TextView>(R.id.today)
    private val cancel = root.findViewById<TextView>(R.id.cancel)

    init {
        today.text = translator.apply(item.title)
        today.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickOnFirstLink()
            }
        })

        // The literal "[cancel]" goes through the same translator as the title above.
        cancel.text = translator.apply("[cancel]")
        cancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Cancel ignores the item's own links. It builds a fresh Link with action CLOSE,
                // behavior CLICK and two empty strings, and hands it straight to the listener
                // together with the item.
                listener.onItemClick(item, Link(LinkAction.CLOSE, LinkBehavior.CLICK,"",""))
            }
        })
    }
}
