/*
 * Category holder on the category_list_title layout whose title view shows the category
 * description, with item views built by the base class.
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

class CategoryViewHolderListWithTitle(
    parent: ViewGroup,
    category: Category,
    listener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor) : CategoryViewHolderAbstract(parent,
    R.layout.category_list_title,
    category,
    listener,
    itemViewProcessor
) {
    /**
     * Throws during construction if the layout has no category_container_title view; no typeface
     * is assigned to it in this class's code.
     */
    @SetTypeface(CustomTypeface.LIGHT)
    private val title : TextView = content.findViewById(R.id.category_container_title)!!

    /**
     * Runs after the base constructor, so the title lookup has already found the view in the
     * inflated content.
     */
    init {
        title.text = category.description
    }
}
