/*
 * Lays out every category of the section, unfiltered, as views stacked directly in the root view,
 * with no paging.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class SectionViewHolderTable(itemView: ViewGroup, gestureListener: OnItemGestureListener, itemViewProcessor: ItemViewProcessor, categoryViewProcessor: CategoryViewProcessor) : SectionViewHolderAbstract(itemView, gestureListener, itemViewProcessor, categoryViewProcessor) {

    override fun bindData(section: Section, position: Int) {
        // A recycled holder still holds the previous section's views, so clearing first stops
        // categories from piling up across binds.
        rootView.removeAllViews()
        section.categories.forEach {
            categoryViewProcessor
                    .getCategoryView(it, rootView, gestureListener, itemViewProcessor)
                    .getView()?.also {  rootView.addView(it) }
        }
    }
}
