package com.renrovo.android.ottframework.ui.tv.items

import android.view.View
import android.widget.TextView

import com.renrovo.ottframework.R
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

/**
 * Shows the item's displayType name as the card title.
 */
class TvItemViewHolderUnknown(itemView: View ) : TvItemViewHolderAbstract(itemView) {

    /**
     * !! fails at construction if the layout lacks card_view_title.
     */
    private val title: TextView = itemView.findViewById(R.id.card_view_title)!!

    /**
     * Does not call super, so typefaceProcessor.apply is not run here.
     */
    override fun bindData(item: Item, listener: OnItemGestureListener) {
        title.text = item.displayType.name
    }
}
