/*
 * Renders the leaderboard's top bar: a translated title, two logos and a back button. Each logo is
 * loaded from the item's image of that type with the color variant, if there is one. The button
 * sends a close link to the listener instead of following any of the item's own links.
 */
package com.renrovo.android.pgatour.items.leaderboard

import android.R.color.holo_red_light
import android.view.ViewGroup
import android.widget.ImageButton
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

class PgaItemLeaderboardHeaderHat(parent: ViewGroup, item: Item, listener: OnItemGestureListener) : ItemViewAbstract(parent, item, listener, R.layout.item_leaderboard_header_hat) {

    private val title: TextView = root.findViewById(R.id.title)
    private val logo: ImageView = root.findViewById(R.id.logo)
    private val logoTour: ImageView = root.findViewById(R.id.logo_tour)
    private val btnClose: ImageButton = root.findViewById(R.id.back_button)

    init {

        title.text = translator.apply(item.title)
        (item.getLogoImageWithColor(PgaImageType.LOGO_B.toString(), "color"))?.let {
            loadImage(it.url, logo, holo_red_light)
        }

        (item.getLogoImageWithColor(PgaImageType.LOGO_A.toString(), "color"))?.let {
            loadImage(it.url, logoTour, holo_red_light)
        }

        btnClose.setOnClickListener {
            // Each tap builds a new Link with action CLOSE and behavior CLICK and passes it,
            // together with the item, to onItemClick, so the listener decides how to close.
            listener.onItemClick(item, Link(LinkAction.CLOSE, LinkBehavior.CLICK, "", ""))
        }
    }
}
