/*
 * Lays out one category as a row, with one child view per item in the category's order and a
 * weighted share of the row's width for each. Item views come from itemViewProcessor and are added
 * straight into rootView. The finished view is returned as content, both inherited from
 * CategoryViewHolderAbstract. The TV path also keeps each bound holder in tvItemHolders.
 */
package com.renrovo.android.ottframework.ui.feed.elements.categories

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import android.widget.LinearLayout

import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.weight
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

open class CategoryViewHolderTableRow(parent: ViewGroup,
                                      category: Category,
                                      listener: OnItemGestureListener,
                                      itemViewProcessor: ItemViewProcessor,
                                      @LayoutRes layoutId: Int = R.layout.category_table_row)
    : CategoryViewHolderAbstract(parent, layoutId, category, listener, itemViewProcessor) {

    /**
     * Each call adds views to rootView without removing earlier ones.
     */
    override fun getView(): ViewGroup {
        for (item in category.items) {
            // Only the processor's content view is kept, so no per-item holder is stored on this
            // path.
            val itemLayout = itemViewProcessor.getItemView(item, rootView, listener).content
            val layoutParams = createLayoutParams(item)
            rootView.addView(itemLayout, layoutParams)
        }

        return content
    }

    override fun getTvView(): ViewGroup {
        // Clearing first keeps tvItemHolders to this call's holders, one per item in category
        // order.
        tvItemHolders.clear()

        for (item in category.items) {
            // The holder type is picked from the item's rawDisplayType.
            val itemViewHolder = itemViewProcessor.getItemViewHolder(rootView, item.rawDisplayType)
            itemViewHolder.bindData(item, listener)

            val layoutParams = createLayoutParams(item)

            tvItemHolders.add(itemViewHolder)
            rootView.addView(itemViewHolder.itemView, layoutParams)
        }

        return content

    }

    /**
     * Zero width with a weight splits the row by weight; the height is MATCH_PARENT. Weights "2"
     * and missing give a 2:1 split.
     */
    protected fun createLayoutParams(item: Item): LinearLayout.LayoutParams =
         LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply { weight = itemWeight(item) }



    // Falls back to an equal share when the item has no parsable weight
    protected fun itemWeight(item: Item): Float {
        // Text such as "2px" fails toFloatOrNull and weighs 1.0f, the same as a missing weight.
        return item.weight?.toFloatOrNull() ?: 1.0f
    }

}
