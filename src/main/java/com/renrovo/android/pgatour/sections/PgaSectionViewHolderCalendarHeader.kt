/*
 * Declares a section view holder for calendar month headers. It overrides nothing: it passes its
 * four constructor arguments straight to SectionViewHolderAbstract, so all of its binding and
 * category creation comes from the base class.
 */
package com.renrovo.android.pgatour.sections

import android.view.ViewGroup

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class PgaSectionViewHolderCalendarHeader(itemView: ViewGroup,
                                         clickListener: OnItemGestureListener,
                                         itemViewProcessor: ItemViewProcessor,
                                         categoryViewProcessor: CategoryViewProcessor
) : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

}
