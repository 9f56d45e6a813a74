/*
 * Declares a leaderboard separator view holder that adds no behaviour of its own; it only passes a
 * layout to CategoryViewHolderAbstract, which handles the rest.
 */
package com.renrovo.android.pgatour.categories

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

/**
 * The layout defaults to category_separator, so callers that pass four arguments, as
 * PgaCategoryViewProcessor does, get that layout.
 */
class PgaCategoryViewHolderSeparator(parent: ViewGroup,
                                     category: Category,
                                     listener: OnItemGestureListener,
                                     itemViewProcessor: ItemViewProcessor,
                                     @LayoutRes layout: Int = R.layout.category_separator) :
        CategoryViewHolderAbstract(parent, layout, category, listener, itemViewProcessor)
