/*
 * Smooth scrolls in this linear layout end with the target item's center on the center of the list
 * area instead of at an edge.
 */
package com.renrovo.android.ottframework.ui.tv

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

internal class CenterViewLayoutManager: LinearLayoutManager {
    private class CenterSmoothScroller(context: Context): LinearSmoothScroller(context) {
        /**
         * Returns box center minus view center, so snapPreference is not used. For a box of
         * 0..1000 and a view at 700..900, the result is 500 - 800 = -300, which moves the view 300
         * px toward the start and centers it.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    /**
     * Each call builds a fresh centering scroller for the target position, and the state argument
     * is not read.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val centerSmoothScroller = CenterSmoothScroller(recyclerView.context)
        centerSmoothScroller.targetPosition = position
        startSmoothScroll(centerSmoothScroller)
    }
}
