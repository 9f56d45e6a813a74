/*
 * Category holder on the bordered list layout, with a title view showing the category description
 * above the item views that the base class builds.
 */
package com.renrovo.android.ottframework.ui.feed.elements.categories

import android.widget.TextView
import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class CategoryViewHolderBordered(
    parent: ViewGroup,
    category: Category,
    listener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor) : CategoryViewHolderAbstract(parent,
    R.layout.category_list_bordered,
    category,
    listener,
    itemViewProcessor
) {
    /**
     * Throws during construction if the layout lacks this id.
     */
    private val title : TextView = content.findViewById(R.id.category_list_bordered_title)!!

    /**
     * Runs after the base constructor has inflated content; phones get the light typeface, other
     * devices bold.
     */
    init {
        title.typeface = if (deviceInfoProvider.isPhone) lightTypeface else boldTypeface
        title.text = category.description
    }
}
