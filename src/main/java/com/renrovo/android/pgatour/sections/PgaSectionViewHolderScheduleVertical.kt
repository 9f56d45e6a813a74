/*
 * Declares the section view holder for schedule sections. When a section's raw type maps to
 * SCHEDULE_OVERLAY_ROWS, its categories are built as PgaCategoryViewHolderScheduleDate. Otherwise
 * the base class's category views are used.
 */
package com.renrovo.android.pgatour.sections

import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.categories.PgaCategoryViewHolderScheduleDate

class PgaSectionViewHolderScheduleVertical(itemView: ViewGroup,
                                           clickListener: OnItemGestureListener,
                                           itemViewProcessor: ItemViewProcessor,
                                           categoryViewProcessor: CategoryViewProcessor
    ) : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

    /**
     * Holds per-bind state: the value for the section last passed to bindData.
     */
    private var isRowsSection = false

    override fun bindData(section: Section, position: Int) {
        // The flag is set before super.bindData, so any createCategoryView call made during
        // binding sees this section's type. Without this, a recycled holder would keep the
        // previous section's choice. A raw type that is not mapped gives null, so the flag is
        // false.
        isRowsSection = PgaSectionType.SCHEDULE_OVERLAY_ROWS == PgaSectionTypeMappings.getByTag(section.rawType)
        super.bindData(section, position)
    }

    override fun createCategoryView(category: Category): CategoryViewHolderAbstract {
        // Reads the flag from the most recent bindData call; before the first bind it is false.
        return if (isRowsSection) {
            PgaCategoryViewHolderScheduleDate(rootView, category, gestureListener, itemViewProcessor)
        } else {
            super.createCategoryView(category)
        }
    }
}
