/*
 * Category holder on the category_list_filter_title layout whose title view shows the category
 * description; the item views below it come from the base class.
 */
package com.renrovo.android.ottframework.ui.feed.elements.categories

import android.widget.TextView
import android.view.ViewGroup
import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class CategoryViewHolderListFilter(parent: ViewGroup,
                                   category: Category,
                                   listener: OnItemGestureListener,
                                   itemViewProcessor: ItemViewProcessor) : CategoryViewHolderAbstract(
    parent,
    R.layout.category_list_filter_title,
    category,
    listener,
    itemViewProcessor
) {
    /**
     * Throws during construction if the layout has no category_container_title view.
     */
    @SetTypeface(CustomTypeface.MEDIUM)
    private var title : TextView = content.findViewById(R.id.category_container_title)!!

    /**
     * Sets the title to the light typeface and the description as its text; resolving that
     * typeface here forces the lazy lookup during construction.
     */
    init {
        title.typeface = lightTypeface
        title.text = category.description
    }
}
