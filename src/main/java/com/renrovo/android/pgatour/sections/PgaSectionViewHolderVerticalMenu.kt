/*
 * Adds no behaviour of its own. Layout, binding and category views all come from the base section
 * view holder, which receives the same four constructor arguments.
 */
package com.renrovo.android.pgatour.sections

import android.view.ViewGroup

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class PgaSectionViewHolderVerticalMenu(itemView: ViewGroup,
                                       gestureListener: OnItemGestureListener,
                                       itemViewProcessor: ItemViewProcessor,
                                       categoryViewProcessor: CategoryViewProcessor)
    : SectionViewHolderAbstract(itemView, gestureListener, itemViewProcessor, categoryViewProcessor)
