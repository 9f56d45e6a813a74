/*
 * Category holder that supplies the category_grid layout; the base getView sizes cells only if
 * that layout's category_container is a GridLayout and a grid override returns a display.
 */
package com.renrovo.android.ottframework.ui.feed.elements.categories

import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class CategoryViewHolderGrid(
    parent: ViewGroup,
    category: Category,
    listener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor) : CategoryViewHolderAbstract(parent,
    R.layout.category_grid,
    category,
    listener,
    itemViewProcessor
)
