/*
 * Binds a rail section that shows a full header. It finds the subscription title, image, video
 * count label and close button inside the item view, and wires the close button. It then hands the
 * section to the framework rail holder for the rest of the binding.
 */
package com.renrovo.android.pgatour.sections

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.core.annotations.SetTypeface
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderRailAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class SectionViewHolderRailFullHeader (itemView: ViewGroup,
                                       context: Context,
                                       clickListener: OnItemGestureListener,
                                       itemViewProcessor: ItemViewProcessor,
                                       categoryViewProcessor: CategoryViewProcessor) :
        SectionViewHolderRailAbstract(itemView, context, clickListener, itemViewProcessor, categoryViewProcessor) {

    @SetTypeface(CustomTypeface.BOLD)
    private lateinit var subscriptionTitle: TextView

    private lateinit var subscriptionImage: ImageView

    @SetTypeface(CustomTypeface.LIGHT)
    private lateinit var videosCountLabel: TextView

    private lateinit var closeSectionButton: ImageButton

    /**
     * Looks up the header views again on every bind, so the lateinit fields are only usable after
     * the first bindData call. Each cast fails with an exception if the layout lacks the id or
     * holds a different view type, and super.bindData is then never reached.
     */
    override fun bindData(section: Section, position: Int) {
        subscriptionTitle = itemView.findViewById<View>(R.id.subscription_title) as TextView
        subscriptionImage = itemView.findViewById<View>(R.id.subscription_image) as ImageView
        videosCountLabel = itemView.findViewById<View>(R.id.count_videos_label) as TextView
        closeSectionButton = itemView.findViewById<View>(R.id.close_button) as ImageButton

        // A close tap calls onSectionClick with no arguments, so the listener is not told which
        // section or position was tapped. Each rebind replaces the previously set click listener
        // on the button.
        closeSectionButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                gestureListener.onSectionClick()
            }
        })

        super.bindData(section, position)
    }
}
