/*
 * Fills a full-screen editorial header card from one Item. The init block sets up an optional
 * schedule row, two logos, the title and subtitle, a description built from a date range or taken
 * from the item text, and a background image through HugeItemHelper. It then resizes the card to
 * full screen. The schedule views all register this instance as their click listener. onClick
 * routes taps on any of them to clickOnLinkAction, which passes the matching link to the gesture
 * listener. The fields find their views before init runs, so init can rely on them.
 */
package com.renrovo.android.pgatour.items

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.utils.HugeItemHelper
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.extDate
import com.renrovo.android.pgatour.utils.extValue
import com.renrovo.android.pgatour.utils.getImage
import com.renrovo.android.pgatour.utils.getLogoImageWithColor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PgaItemTopEditorialPage(parent: ViewGroup, item: Item, listener: OnItemGestureListener) 
    : ItemViewAbstract(parent, item, listener, R.layout.item_top_editorial_page), View.OnClickListener
{
    private val scheduleImage: ImageView = root.findViewById(R.id.schedule_image)
    private val scheduleSeparator: TextView = root.findViewById(R.id.schedule_separator)
    private val scheduleLabel: TextView = root.findViewById(R.id.schedule_label)
    private val logo_a: ImageView = root.findViewById(R.id.logo_a)
    private val logoSeparator: TextView = root.findViewById(R.id.tour_separator)
    private val logo_b: ImageView = root.findViewById(R.id.logo_b)
    private val title: TextView = root.findViewById(R.id.title)
    private val subtitle: TextView = root.findViewById(R.id.subtitle)
    private val description: TextView = root.findViewById(R.id.description)
    private val background: ImageView = root.findViewById(R.id.background)

    // Construction requires item.images to hold at least one entry, because index 0 is read here.
    // The title, subtitle and description views are handed to the helper along with the
    // background.
    private val helper = HugeItemHelper(background, item.images[0].url, listOf(title, subtitle, description), deviceInfoProvider, R.drawable.bkg_placeholder_black)

    init {
        // Set schedule button
        val scheduleLinks = item.links.filter { PgaLinkType.getByTag(it.rawType) == PgaLinkType.OPEN_SCHEDULE }
        // The schedule row appears only when both the caption extension and at least one
        // OPEN_SCHEDULE link exist. Otherwise its views keep whatever visibility the layout gives
        // them.
        if(item.extValue(ItemExtensions.RESOLVER_CAPTION_TOUR_SCHEDULE) != null && scheduleLinks.isNotEmpty()) {
            // The `!!` cannot fail, because the same extension was just checked for null in the
            // condition.
            scheduleLabel.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_CAPTION_TOUR_SCHEDULE)!!)
            scheduleLabel.visibility = View.VISIBLE
            scheduleSeparator.visibility = View.VISIBLE
            scheduleImage.visibility = View.VISIBLE

            // A SCHEDULE_IMAGE is loaded with the calendar icon as its placeholder. When the item
            // has no such image, the calendar icon is set directly.
            item.getImage(PgaImageType.SCHEDULE_IMAGE.toString())?.let {
                loadImage(it.url, scheduleImage, R.drawable.ic_calendar_home)
            } ?: scheduleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_calendar_home))

            // All three views share one listener, so onClick tells them apart by view id.
            scheduleImage.setOnClickListener(this)
            scheduleSeparator.setOnClickListener(this)
            scheduleLabel.setOnClickListener(this)

            // The subtitle shrinks to 16 only when the schedule row is shown.
            subtitle.textSize = 16f
        }

        // Set images
        item.getLogoImageWithColor(PgaImageType.LOGO_A.toString(), "white")?.let {
            loadImage(it.url, logo_a, android.R.color.transparent)
        }
        // When there is no white LOGO_B image, both the logo and its separator become INVISIBLE.
        // Unlike GONE, this keeps their space in the layout.
        item.getLogoImageWithColor(PgaImageType.LOGO_B.toString(), "white")?.let {
			loadImage(it.url, logo_b, android.R.color.transparent)
            } ?: run {
            logo_b.visibility = View.INVISIBLE
            logoSeparator.visibility = View.INVISIBLE
            }
            
        // Set titles
        title.text = item.title
        subtitle.text = item.subtitle
        val startDate = item.extDate(ItemExtensions.DATE_START_CC)
        val endDate = item.extDate(ItemExtensions.DATE_END_CC)
        if (startDate != null && endDate != null) {
            // Locale.ENGLISH keeps the month abbreviations in English whatever the device locale.
            val monthFormatter = SimpleDateFormat("MMM", Locale.ENGLISH)
            val startDay = startDate.get(Calendar.DAY_OF_MONTH).toString()
            val endDay = endDate.get(Calendar.DAY_OF_MONTH).toString()
            // Only the month fields are compared. For example, 3 Mar to 6 Mar gives "3 - 6 Mar",
            // while 28 Mar to 2 Apr gives "28 Mar - 2 Apr".
            if (startDate.get(Calendar.MONTH) == endDate.get(Calendar.MONTH)) {
                description.text = "$startDay - $endDay ${monthFormatter.format(startDate.time)}"
            } else {
                description.text = "$startDay ${monthFormatter.format(startDate.time)} - $endDay ${monthFormatter.format(endDate.time)}"
            }
        } else if (item.description.isNotEmpty()) {
            description.text = translator.apply(item.description)
        }

        helper.load()

        resizeFullScreen()
    }

    private fun clickOnLinkAction(linkAction: PgaLinkType) {
        // If no link maps to the requested action, the listener receives a null link.
        val link = item.links.firstOrNull { PgaLinkType.getByTag(it.rawType) == linkAction }
        listener.onItemClick(item, link)
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch, so the click is ignored.
        when(v?.id)
        {
            scheduleImage.id, scheduleSeparator.id, scheduleLabel.id -> clickOnLinkAction(PgaLinkType.OPEN_SCHEDULE)
        }
    }
}
