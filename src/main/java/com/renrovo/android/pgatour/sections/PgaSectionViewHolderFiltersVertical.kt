/*
 * Declares the section view holder for vertical filter sections. It binds the section as the base
 * class does, then writes the section title into its title view and hides that view. The title
 * therefore never shows, whatever the section carries.
 */
package com.renrovo.android.pgatour.sections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaSectionViewHolderFiltersVertical(
    itemView: ViewGroup,
    gestureListener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor,
    categoryViewProcessor: CategoryViewProcessor
) : SectionViewHolderAbstract(itemView, gestureListener, itemViewProcessor, categoryViewProcessor) {

    /**
     * The lookup runs once, at construction. The cast throws if the layout has no title view or if
     * that view is not a TextView.
     */
    private val title: TextView = itemView.findViewById<View>(R.id.title) as TextView

    override fun bindData(section: Section, position: Int) {
        super.bindData(section, position)
        title.text = section.title
        // The view is hidden on every bind, so a recycled holder never shows a title even though
        // the text is set.
        title.visibility = View.GONE
    }
}
