package com.renrovo.android.pgatour.items

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

import com.renrovo.android.pgatour.R

/**
 * Builds a tour card for an Item on the card_view_tour_item layout passed to ItemViewAbstract. In
 * init, the whole card is made clickable, and a tap reports the item to onItemClick with a null
 * second argument. The text and image fields are then found by id. The three text fields carry
 * SetTypeface annotations naming light or bold faces.
 */
class ItemViewTour(
    view: ViewGroup,
    item: Item,
    onItemGestureListener: OnItemGestureListener
) : ItemViewAbstract(view, item, onItemGestureListener, R.layout.card_view_tour_item) {

    @SetTypeface(CustomTypeface.LIGHT) private lateinit var descriptionText: TextView
    @SetTypeface(CustomTypeface.BOLD) private lateinit var titleText: TextView
    @SetTypeface(CustomTypeface.BOLD) private lateinit var liveLabel: TextView
    private lateinit var logoImage: ImageView
    private lateinit var labelImage: ImageView
    private lateinit var playGreenImage: ImageView

    init {
        root.setOnClickListener {
            listener.onItemClick(item, null)
        }

        // All six lateinit fields are assigned here, so none can be read uninitialised after
        // construction.
        descriptionText = root.findViewById(R.id.description_text)
        titleText = root.findViewById(R.id.title_text)
        liveLabel = root.findViewById(R.id.live_label)
        logoImage = root.findViewById(R.id.logo_image)
        labelImage = root.findViewById(R.id.label_image)
        // playGreenImage is bound to the play_green_icon id.
        playGreenImage = root.findViewById(R.id.play_green_icon)
    }
}
