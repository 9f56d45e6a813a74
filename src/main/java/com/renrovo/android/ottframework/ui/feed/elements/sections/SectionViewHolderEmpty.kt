/*
 * Declares a section view holder that adds nothing to SectionViewHolderAbstract; it is built with
 * the same four constructor arguments and passes them all straight to the base class.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.view.ViewGroup

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class SectionViewHolderEmpty(
    itemView: ViewGroup,
    gestureListener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor,
    categoryViewProcessor: CategoryViewProcessor
) : SectionViewHolderAbstract(itemView, gestureListener, itemViewProcessor, categoryViewProcessor)
