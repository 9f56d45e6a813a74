/*
 * Binds a heading-style section. It runs the base binding, then shows the section description in
 * the light typeface. It wires an arrow that reports the next position to the gesture listener.
 * The arrow can be hidden by a section tag.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.utils.setVisible
import com.renrovo.ottframework.R

class SectionViewHolderTop(itemView: ViewGroup, gestureListener: OnItemGestureListener, itemViewProcessor: ItemViewProcessor, categoryViewProcessor: CategoryViewProcessor) : SectionViewHolderAbstract(itemView, gestureListener, itemViewProcessor, categoryViewProcessor) {

    private val arrowLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.section_arrow)!!

    private val title: TextView = itemView.findViewById<TextView>(R.id.section_top_description)!!

    override fun bindData(section: Section, position: Int) {
        // Base binding runs before the title and arrow are set, so these settings are the last
        // ones applied.
        super.bindData(section, position)
        title.text = section.description
        title.typeface = lightTypeface
        arrowLayout.setOnClickListener {
            // Reports the position after this section, e.g. a holder bound at 0 passes 1.
            gestureListener.onArrowClick(position + 1)
        }

        // The arrow visibility is set on every bind, so a recycled holder does not keep the
        // previous section's visibility.
        arrowLayout.setVisible(!section.tags.contains("d3:layout:hideBottomArrow"));
    }

}
