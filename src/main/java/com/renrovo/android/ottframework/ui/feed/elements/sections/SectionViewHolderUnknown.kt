/*
 * Shows a fixed message from resources in its title, whatever the section holds, and then runs the
 * base binding.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class SectionViewHolderUnknown(itemView: ViewGroup, clickListener: OnItemGestureListener, itemViewProcessor: ItemViewProcessor, categoryViewProcessor: CategoryViewProcessor)
    : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

    private val title: TextView = itemView.findViewById<TextView>(R.id.unknown_section)!!

    override fun bindData(section: Section, position: Int) {
        // The text comes only from resources; nothing from the section is shown here.
        title.text = context.getString(R.string.unknown_section_type)
        super.bindData(section, position)
    }


}
