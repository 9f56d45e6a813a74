/*
 * Builds a feed card for an Item by passing the card_view_favorite_video_item layout to
 * ItemViewAbstract, then finding its child views by id in init. A tap anywhere on the card goes to
 * the gesture listener's onItemClick with this item and a null second argument. The text fields
 * carry SetTypeface annotations naming a bold, light or normal face. No item data is written into
 * the views here.
 */
package com.renrovo.android.pgatour.items

import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

import com.renrovo.android.pgatour.R

class ItemViewFavoriteVideo(
    view: ViewGroup,
    item: Item,
    onItemGestureListener: OnItemGestureListener
) : ItemViewAbstract(view, item, onItemGestureListener, R.layout.card_view_favorite_video_item) {
    /**
     * Unlike the other view fields, this one is nullable and starts as null.
     */
    private var background: ImageView? = null
    @SetTypeface(CustomTypeface.BOLD)
    private lateinit var descriptionText: TextView
    @SetTypeface(CustomTypeface.LIGHT)
    private lateinit var breadcrumbText: TextView
    @SetTypeface(CustomTypeface.NORMAL)
    private lateinit var timeLabel: TextView
    private lateinit var starImage: ImageView
    private lateinit var menuButton: ImageButton
    @SetTypeface(CustomTypeface.BOLD)
    private lateinit var categoryText: TextView
    @SetTypeface(CustomTypeface.LIGHT)
    private lateinit var roundnameText: TextView
    @SetTypeface(CustomTypeface.LIGHT)
    private lateinit var titleText: TextView

    /**
     * Every lateinit field is assigned in this block, so members may read them once construction
     * finishes.
     */
    init {

        root.setOnClickListener {
            listener.onItemClick(item, null)
        }

        // Each lookup searches root, which comes from ItemViewAbstract, for an id in the card's
        // layout.
        descriptionText = root.findViewById(R.id.description_text)
        breadcrumbText = root.findViewById(R.id.breadcrumb_text)
        timeLabel = root.findViewById(R.id.time_label)
        starImage = root.findViewById(R.id.star_image)
        menuButton = root.findViewById(R.id.menu_button)
        categoryText = root.findViewById(R.id.category_title)
        // categoryText is bound to the category_title id, not to a matching category_text id.
        roundnameText = root.findViewById(R.id.roundname_text)
        titleText = root.findViewById(R.id.title_text)
    }
}
