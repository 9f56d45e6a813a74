/*
 * Binds a rail section whose header is just a title and a video count label. It locates both views
 * in the item view before the framework rail holder binds the section.
 */
package com.renrovo.android.pgatour.sections

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderRailAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class SectionViewHolderRailOnlyTitle (itemView: ViewGroup,
                                      context: Context,
                                      clickListener: OnItemGestureListener,
                                      itemViewProcessor: ItemViewProcessor,
                                      categoryViewProcessor: CategoryViewProcessor) :
        SectionViewHolderRailAbstract(itemView, context, clickListener, itemViewProcessor, categoryViewProcessor) {

    @SetTypeface(CustomTypeface.MEDIUM)
    private lateinit var titleText: TextView

    @SetTypeface(CustomTypeface.LIGHT)
    private lateinit var videosCountLabel: TextView

    /**
     * Fields are assigned on each bind and stay uninitialised until the first call. A missing id
     * or a view that is not a TextView makes the cast throw before super.bindData runs.
     */
    override fun bindData(section: Section, position: Int) {
        titleText = itemView.findViewById<View>(R.id.text_title) as TextView
        videosCountLabel = itemView.findViewById<View>(R.id.count_videos_label) as TextView
        super.bindData(section, position)
    }
}
