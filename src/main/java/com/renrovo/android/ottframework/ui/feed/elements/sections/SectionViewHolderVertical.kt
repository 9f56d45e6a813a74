/*
 * Adds nothing to SectionViewHolderAbstract. Every behaviour, binding included, is inherited, and
 * the class only gives a separate concrete type for sections created with it.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.view.ViewGroup
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class SectionViewHolderVertical(itemView: ViewGroup, gestureListener: OnItemGestureListener, itemViewProcessor: ItemViewProcessor, categoryViewProcessor: CategoryViewProcessor) : SectionViewHolderAbstract(itemView, gestureListener, itemViewProcessor, categoryViewProcessor) {

}
