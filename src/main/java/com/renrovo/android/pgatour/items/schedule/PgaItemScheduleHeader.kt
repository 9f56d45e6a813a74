/*
 * Binds a schedule header item to a layout with a title, a subtitle and two buttons. The calendar
 * button goes to the base class's first-link handling, and the back button reports a close action
 * to the listener, so the hosting screen decides what each tap does.
 */
package com.renrovo.android.pgatour.items.schedule

import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaItemScheduleHeader(parent: ViewGroup, item: Item, listener: OnItemGestureListener) : ItemViewAbstract(parent, item, listener, R.layout.item_schedule_header) {

    private val title: TextView = root.findViewById(R.id.title)
    private val subtitle: TextView = root.findViewById(R.id.subtitle)
    private val calendarBtn: ImageButton = root.findViewById(R.id.calendar_button)
    private val btnClose: ImageButton = root.findViewById(R.id.back_button)

    init {
        title.text = item.title
        subtitle.text = item.subtitle

        calendarBtn.setOnClickListener { clickOnFirstLink() }
        // The close link is built here instead of taken from the item, so the back button reports
        // a CLOSE action even when the item carries no links.
        btnClose.setOnClickListener {
            listener.onItemClick(item,
                Link(LinkAction.CLOSE, LinkBehavior.CLICK, "", "")
            )
        }
    }


}
