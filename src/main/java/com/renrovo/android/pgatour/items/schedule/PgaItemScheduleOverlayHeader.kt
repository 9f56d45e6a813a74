/*
 * Binds the header of the schedule overlay: title and subtitle text, an optional logo and a close
 * control. All views are filled once in the init block, and the close tap sends the listener a
 * CLOSE link built in place.
 */
package com.renrovo.android.pgatour.items.schedule

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.items.PgaImageType
import com.renrovo.android.pgatour.utils.getLogoImageWithColor

class PgaItemScheduleOverlayHeader(parent: ViewGroup, item: Item, listener: OnItemGestureListener) : ItemViewAbstract(parent, item, listener, R.layout.item_header_image_and_text) {

    private val title: TextView = root.findViewById(R.id.title)
    private val subtitle: TextView = root.findViewById(R.id.subtitle)
    private val logo: ImageView = root.findViewById(R.id.logo_image)
    private val btnClose: ImageView = root.findViewById(R.id.close_button)

    init {
        title.text = item.title
        subtitle.text = item.subtitle

        // Asks for the black variant of the LOGO_A image; when none exists, no image is loaded and
        // the logo view stays as the layout defines it.
        val li = item.getLogoImageWithColor(PgaImageType.LOGO_A.toString(), "black")
        if (li != null)
            loadImage(li.url, logo, android.R.color.transparent)

        btnClose.setOnClickListener { listener.onItemClick(item, Link(LinkAction.CLOSE, LinkBehavior.CLICK, "", "")) }
    }
}
