/*
 * Renders one tournament row of the schedule list, styled like the overlay row but without dates
 * and with a second, tour logo. The constructor reads the item's state tags to pick background,
 * text and logo colours, translates the state caption, then loads both logos in the chosen colour
 * variant. Tapping the row goes to the base class's first-link handling.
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
import com.renrovo.android.pgatour.utils.extValue
import com.renrovo.android.pgatour.utils.getCustomColor
import com.renrovo.android.pgatour.utils.getLogoImageWithColor
import com.renrovo.android.pgatour.utils.tagContains

class PgaItemScheduleRow : ItemViewAbstract {

    private val title: TextView = root.findViewById(R.id.title)
    private val subtitle: TextView = root.findViewById(R.id.subtitle)
    private val state: TextView = root.findViewById(R.id.state)
    private val logo: ImageView = root.findViewById(R.id.logo_image)
    private val logoTour: ImageView = root.findViewById(R.id.tour_image)
    private val stateLiveIcon: ImageView = root.findViewById(R.id.ic_live)

    constructor(parent: ViewGroup, item: Item, listener: OnItemGestureListener) :
            super(parent, item, listener, R.layout.item_schedule_row) {


        title.text = item.title
        subtitle.text = item.subtitle


        // items without a state tag use the white variant, as their background matches the reply one
        lateinit var logoColor: String
        var textColor = R.color.textPrimaryInverted
        var stateColor = R.color.textPrimaryInverted

        // Reply is tested before live and upcoming, so an item with several state tags takes the
        // first match; each branch sets logoColor before it is used below.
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
        state.setTextColor(context.getCustomColor(stateColor))


        // Both logos use the same colour variant, with LOGO_B going to the logo view and LOGO_A to
        // the tour view; a missing image leaves that view without a loaded image.
        val li = item.getLogoImageWithColor(PgaImageType.LOGO_B.toString(), logoColor)
        if (li != null)
            loadImage(li.url, logo, android.R.color.transparent)

        val liTour = item.getLogoImageWithColor(PgaImageType.LOGO_A.toString(), logoColor)
        if (liTour != null)
            loadImage(liTour.url, logoTour, android.R.color.transparent)


        root.setOnClickListener { clickOnFirstLink() }
    }


}
