/*
 * Declares the section view holder for schedule headers. It replaces the base factory for category
 * views, so every category of the section gets a CategoryViewHolderEmpty built from the base's
 * rootView, gestureListener and itemViewProcessor.
 */
package com.renrovo.android.pgatour.sections

import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderEmpty
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class PgaSectionViewHolderScheduleHeader(itemView: ViewGroup,
                                         clickListener: OnItemGestureListener,
                                         itemViewProcessor: ItemViewProcessor,
                                         categoryViewProcessor: CategoryViewProcessor
) : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {
    /**
     * The category argument is passed through unchanged, and every category gets the same holder
     * type.
     */
    override fun createCategoryView(category: Category): CategoryViewHolderAbstract {
        return CategoryViewHolderEmpty(rootView, category, gestureListener, itemViewProcessor)
    }
}
