/*
 * Shows a section with the base vertical layout, except that sections whose raw type maps to
 * SCHEDULE_OVERLAY_ROWS get an empty category view for each category. The type is worked out on
 * each bind and kept in a flag that createCategoryView reads.
 */
package com.renrovo.android.pgatour.sections

import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderEmpty
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class PgaSectionViewHolderVertical(itemView: ViewGroup,
                                   clickListener: OnItemGestureListener,
                                   itemViewProcessor: ItemViewProcessor,
                                   categoryViewProcessor: CategoryViewProcessor )
    : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

    private var isRowsSection = false

    override fun bindData(section: Section, position: Int) {
        // Set before delegating, so any createCategoryView call made during the base binding sees
        // this section's type rather than the previous one.
        isRowsSection = PgaSectionType.SCHEDULE_OVERLAY_ROWS == PgaSectionTypeMappings.getByTag(section.rawType)
        super.bindData(section, position)
    }

    override fun createCategoryView(category: Category): CategoryViewHolderAbstract =
            if (isRowsSection) CategoryViewHolderEmpty(rootView, category, gestureListener, itemViewProcessor)
            else super.createCategoryView(category)
}
