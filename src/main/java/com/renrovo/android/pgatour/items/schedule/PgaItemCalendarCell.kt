/*
 * Renders one calendar day cell each time content is read. It copies the title, subtitle and
 * description, loads up to two logos, greys out cells not tagged as belonging to the shown month,
 * and wires a click listener. Because this runs in the content getter rather than in init, every
 * read repeats it on the same views.
 */
package com.renrovo.android.pgatour.items.schedule

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.utils.setVisible
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.items.PgaImageType
import com.renrovo.android.pgatour.utils.getCustomColor
import com.renrovo.android.pgatour.utils.getLogoImageWithColor

/*
  With layout: R.layout.item_calendar_cell
 */
internal class PgaItemCalendarCell (parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_calendar_cell)
{
    companion object {
        /**
         * The content getter compares this only against the item's first tag.
         */
        const val BELONGS_TO_THIS_MONTH = "d3:states:calendar:isThisMonth"
    }

    private val cell = root.findViewById<LinearLayout>(R.id.background)
    private val title = root.findViewById<TextView>(R.id.title)
    private val subtitle = root.findViewById<TextView>(R.id.subtitle)
    private val description = root.findViewById<TextView>(R.id.description)
    private val imageView1 = root.findViewById<ImageView>(R.id.image1)
    private val imageView2 = root.findViewById<ImageView>(R.id.image2)

    /**
     * Nothing happens when the item has no images, so imageView2 keeps its layout visibility. A
     * missing LOGO_A leaves imageView1 untouched, while a missing LOGO_B hides imageView2.
     */
    private fun loadImages() {
        if (item.images.isNotEmpty()) {
            val img = item.getLogoImageWithColor(PgaImageType.LOGO_A.toString(), "color")
            if (null != img) { loadImage(img.url, imageView1, android.R.color.transparent) }

            val img2 = item.getLogoImageWithColor(PgaImageType.LOGO_B.toString(), "color")
            if (null != img2) {
                loadImage(img2.url, imageView2, android.R.color.transparent)
            } else {
                imageView2.setVisible(false)
            }
        }
    }

    private fun setListener() {
        // Clicks are wired only when the item has both images and links, and they always report
        // links[0]. A cell with links but no images is therefore not clickable.
        if( item.images.isNotEmpty() && item.links.isNotEmpty() ) {
            root.setOnClickListener( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(item, item.links[0])
                }
            })
        }
    }

    override val content: ViewGroup get() {
        title.text = item.title
        subtitle.text = item.subtitle
        description.text = item.description

        loadImages()

        // An empty tag list, or a first tag other than BELONGS_TO_THIS_MONTH, greys the title and
        // background. A matching tag at any later position does not count.
        if (item.tags.isEmpty() || item.tags[0] != BELONGS_TO_THIS_MONTH) {
            title.setTextColor(context.getCustomColor(R.color.calendar_cell_text_color_disabled))
            cell.background = ContextCompat.getDrawable(context, R.color.calendar_cell_item_bkg_disabled)
        }

        setListener()
        return root
    }
}
