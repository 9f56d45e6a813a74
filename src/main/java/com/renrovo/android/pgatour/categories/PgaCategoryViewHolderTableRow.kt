/*
 * Lays out a category's items side by side as one table row. The ItemViewProcessor builds each
 * item's view, the item's weight sizes it, and the view is appended to the holder's rootView. The
 * weights only take effect if rootView is a LinearLayout.
 */
package com.renrovo.android.pgatour.categories

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.weight
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.items.PgaDisplayType
import com.renrovo.android.pgatour.items.PgaDisplayTypeMappings
import com.renrovo.android.pgatour.utils.getCustomColor

class PgaCategoryViewHolderTableRow(parent: ViewGroup,
                                    category: Category,
                                    listener: OnItemGestureListener,
                                    itemViewProcessor: ItemViewProcessor,
                                    @LayoutRes layout: Int = R.layout.category_table_row) :
        CategoryViewHolderAbstract(parent, layout, category, listener, itemViewProcessor) {

    /**
     * Width 0 with a weight lets the row split its width by weight; for example, weights 2 and 1
     * give two thirds and one third.
     */
    private fun createLayoutParams(item: Item) =
            LinearLayout
                    .LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    ).also { param ->
                        param.weight = itemWeight(item)
                    }

    private fun itemWeight(item: Item) : Float {
        // A null or non-numeric weight string such as "wide" falls back to 1, so unweighted items
        // share the space equally.
        return item.weight?.toFloatOrNull() ?: 1f
    }

    private fun setMargins(item: Item) {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // This is an identity check against the enum constant. Only calendar-cell items change the
        // row: they give it 20 px side padding, full width and wrap-content height.
        if(PgaDisplayType.CALENDAR_CELL === PgaDisplayTypeMappings.getByTag(item.rawDisplayType)) {
            rootView.setPadding(20, 0, 20, 0)
            rootView.layoutParams = params
        }
    }

    override fun getView(): ViewGroup {
        category.items.forEach { item ->
            val itemView = itemViewProcessor.getItemView(item, rootView, listener)
            val params = createLayoutParams(item)
            setMargins(item)
            rootView.addView(itemView.content, params)
        }

        // The white background is applied after all item views have been added.
        rootView.setBackgroundColor(rootView.context.getCustomColor(android.R.color.white))

        // The base getView is not called here; content is returned directly.
        return content
    }
}
