/*
 * Renders one tournament row of the schedule overlay, styled by the item's state tags. The
 * constructor picks background, text, state and logo colours from the first matching tag,
 * translates the state caption, turns the start and end dates into a day range and a month label,
 * then loads the logo. Tapping the row goes to the base class's first-link handling.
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
import com.renrovo.android.pgatour.items.PgaImageType
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.ItemTags
import com.renrovo.android.pgatour.utils.extDate
import com.renrovo.android.pgatour.utils.extValue
import com.renrovo.android.pgatour.utils.getCustomColor
import com.renrovo.android.pgatour.utils.getLogoImageWithColor
import com.renrovo.android.pgatour.utils.tagContains
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PgaItemScheduleOverlayRow : ItemViewAbstract {

    private val title: TextView = root.findViewById(R.id.title)
    private val subtitle: TextView = root.findViewById(R.id.subtitle)
    private val state: TextView = root.findViewById(R.id.state)
    private val dateDays: TextView = root.findViewById(R.id.date_days)
    private val dateMonth: TextView = root.findViewById(R.id.date_month)
    private val logo: ImageView = root.findViewById(R.id.logo_image)
    private val stateLiveIcon: ImageView = root.findViewById(R.id.ic_live)

    constructor(parent: ViewGroup, item: Item, listener: OnItemGestureListener) :
            super(parent, item, listener, R.layout.item_schedule_overlay_row) {


        title.text = item.title
        subtitle.text = item.description


        // items without a state tag use white, as on the other primary-coloured rows
        lateinit var logoColor: String
        var textColor = R.color.textPrimaryInverted
        var stateColor = R.color.textPrimaryInverted

        // Tags are tested in the order reply, live, upcoming, so an item with several tags takes
        // the first matching style; every branch assigns logoColor before it is read below.
        val backColor = if (item.tagContains(ItemTags.IS_REPLY)) {
            stateLiveIcon.visibility = View.GONE
            logoColor = "white"
            R.drawable.bkg_rect_round_colorprimary
        } else if (item.tagContains(ItemTags.IS_LIVE)) {
            textColor = R.color.textPrimary
            stateColor = R.color.colorPrimary
            if (!item.links.isEmpty())
                stateLiveIcon.visibility = View.VISIBLE
            logoColor = "black"
            R.drawable.bkg_rect_round_white
        } else if (item.tagContains(ItemTags.IS_UPCOMING)) {
            stateLiveIcon.visibility = View.GONE
            logoColor = "white"
            R.drawable.bkg_rect_round_grey
        } else {
            logoColor = "white"
            R.drawable.bkg_rect_round_colorprimary
        }
        root.setBackgroundResource(backColor)

        state.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_CAPTION_TOUR_STATE_LABEL).orEmpty())

        title.setTextColor(context.getCustomColor(textColor))
        subtitle.setTextColor(context.getCustomColor(textColor))
        dateDays.setTextColor(context.getCustomColor(textColor))
        dateMonth.setTextColor(context.getCustomColor(textColor))
        state.setTextColor(context.getCustomColor(stateColor))

        val ds = item.extDate(ItemExtensions.DATE_START_CC)
        val de = item.extDate(ItemExtensions.DATE_END_CC)

        // Dates are written only when both are present; otherwise the day and month views keep
        // their layout text.
        if (ds != null && de != null) {

            val sdf = SimpleDateFormat("MMM", Locale.getDefault())

            // Days are joined without month context, so a start on 28 March and an end on 2 April
            // gives "28 - 2".
            dateDays.text = ds.get(Calendar.DAY_OF_MONTH).toString() + " - " + de.get(Calendar.DAY_OF_MONTH).toString()

            // Only the month fields are compared: 5 to 8 June gives "JUN", while 28 March to 2
            // April gives "MAR/APR" in an English locale.
            dateMonth.text = if(ds.get(Calendar.MONTH) == de.get(Calendar.MONTH))
                sdf.format(ds.time).toUpperCase(Locale.getDefault())
            else (sdf.format(ds.time) + "/" + sdf.format(de.time)).toUpperCase(Locale.getDefault())
        }


        val li = item.getLogoImageWithColor(PgaImageType.LOGO_B.toString(), logoColor)
        if (li != null)
            loadImage(li.url, logo, android.R.color.transparent)


        root.setOnClickListener { clickOnFirstLink() }
    }


}
