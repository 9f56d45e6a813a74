/*
 * Picks a category view holder class from the category's type and hands every holder the same root
 * view, category, gesture listener and item processor. Both the class and the method are open, so
 * a subclass can map more types or change these choices.
 */
package com.renrovo.android.ottframework.ui.feed.elements

import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.CategoryType
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderBordered
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderList
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderListFilter
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderListWithTitle
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderTableRow
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

open class CategoryViewProcessor
{
    open fun getCategoryView(
        category: Category,
        rootView: ViewGroup,
        gestureListener: OnItemGestureListener,
        itemViewProcessor: ItemViewProcessor
    ): CategoryViewHolderAbstract
    {
        // Only the types listed get a special holder; any other CategoryType value falls through
        // to the else branch and gets the plain CategoryViewHolderList.
        return when (category.type)
        {
            CategoryType.FILTER_GROUP -> CategoryViewHolderListFilter(
                rootView,
                category,
                gestureListener,
                itemViewProcessor
            )
            // Tab groups and simple groups share one holder, so both show as a list with a title.
            CategoryType.TAB_GROUP, CategoryType.SIMPLE_GROUP -> CategoryViewHolderListWithTitle(
                rootView,
                category,
                gestureListener,
                itemViewProcessor
            )
            CategoryType.BORDERED_GROUP -> CategoryViewHolderBordered(
                rootView,
                category,
                gestureListener,
                itemViewProcessor
            )
            CategoryType.TABLE_ROW -> CategoryViewHolderTableRow(
                rootView,
                category,
                gestureListener,
                itemViewProcessor
            )
            else -> CategoryViewHolderList(rootView, category, gestureListener, itemViewProcessor)
        }
    }
}
