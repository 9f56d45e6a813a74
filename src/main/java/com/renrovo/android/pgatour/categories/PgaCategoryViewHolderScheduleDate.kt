/*
 * Shows a schedule-date category as a single title, inflated from the category_schedule_date
 * layout. The title is filled each time the view is requested, before the base holder's getView
 * runs.
 */
package com.renrovo.android.pgatour.categories

import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaCategoryViewHolderScheduleDate(parent: ViewGroup,
                                        category: Category,
                                        listener: OnItemGestureListener,
                                        itemViewProcessor: ItemViewProcessor) :
        CategoryViewHolderAbstract(parent, R.layout.category_schedule_date, category, listener, itemViewProcessor) {
    /**
     * Looked up once from the inflated content, so the layout must contain a TextView with id
     * title.
     */
    private var title: TextView = content.findViewById(R.id.title)

    override fun getView(): ViewGroup {
        title.text = category.title
        return super.getView()
    }

}
