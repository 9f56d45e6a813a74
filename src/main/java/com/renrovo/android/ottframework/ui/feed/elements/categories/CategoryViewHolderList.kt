/*
 * Category holder that supplies the category_list layout; building item views, binding TV holders
 * and animating all come unchanged from the base class.
 */
package com.renrovo.android.ottframework.ui.feed.elements.categories

import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class CategoryViewHolderList(
    parent: ViewGroup,
    category: Category,
    listener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor) : CategoryViewHolderAbstract(parent,
    R.layout.category_list,
    category,
    listener,
    itemViewProcessor
)
