/*
 * Wraps one focusable row of a TV screen behind a single interface for moving focus and finding
 * the vertical point to scroll to. A row is either a feed rail or grid with its header, or a
 * filter widget. Sub-rows exist only inside multi-span grids, where moving up or down steps by one
 * adapter position within the same row. A FeedListRow remembers the last position it focused, so
 * requestFocus goes back there. It highlights its header whenever a child takes focus, and
 * deselectHeader turns the highlight off.
 */
package com.renrovo.android.ottframework.ui.tv

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.renrovo.android.ottframework.ui.tv.items.special.TvFilterAbstract

sealed class TvListRow {

    abstract fun hasSubRow(above: Boolean): Boolean
    abstract fun requestNextSubRowFocus(above: Boolean): Boolean

    abstract fun calculateCenterScrollY(above: Boolean): Int

    abstract fun hasFocus(): Boolean
    abstract fun requestFocus(): Boolean
    abstract fun hasPointToMeTag(): Boolean

    data class FeedListRow(
        val recyclerView: RecyclerView,
        val headerView: TvHeaderView,
        val hasPointToMeTag: Boolean = false
    ) : TvListRow() {

        /**
         * Holds NO_POSITION until focusChildView has focused a child.
         */
        var lastSelectedViewPosition: Int = RecyclerView.NO_POSITION

        /**
         * Succeeds only when the view at that position is laid out and accepts focus. Otherwise it
         * returns false and leaves the remembered position and the header untouched.
         */
        private fun focusChildView(position: Int): Boolean {
            val focusedView = recyclerView.layoutManager?.findViewByPosition(position)
            return if (focusedView?.requestFocus() == true) {
                lastSelectedViewPosition = position
                headerView.highlightHeader(true)
                recyclerView.scrollToPosition(position)
                true
            } else {
                false
            }
        }

        /**
         * Falls back to the first visible item for the two TV layout managers, and to 0 for any
         * other manager.
         */
        private fun getViewPosition(): Int {
            var position = lastSelectedViewPosition
            if (position < 0) {
                val layoutManager = recyclerView.layoutManager
                position = when (layoutManager) {
                    is TvHorizontalLayoutManager -> layoutManager.findFirstVisibleItemPosition()
                    is TvGridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
                    else -> 0
                }
            }

            return position
        }

        fun deselectHeader() {
            headerView.highlightHeader(false)
        }

        /**
         * With spanCount 2, focused position 5 has a sub-row above because 5 % 2 is 1. Position 4
         * has one below because 4 % 2 is 0. A single-span layout, a non-grid manager or no focused
         * child gives false.
         */
        override fun hasSubRow(above: Boolean): Boolean {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                val spanCount = layoutManager.spanCount

                if (spanCount > 1) {
                    val focusedPosition = recyclerView.getChildAdapterPosition(recyclerView.focusedChild)
                    if (focusedPosition >= 0) {
                        return if (above) {
                            focusedPosition % spanCount != 0
                        } else {
                            focusedPosition % spanCount == 0
                        }
                    }
                }
            }
            return false
        }

        /**
         * Moves to the neighbouring adapter position: minus one for above, plus one for below.
         */
        override fun requestNextSubRowFocus(above: Boolean): Boolean {
            return if (hasSubRow(above)) {
                val focusedPosition = recyclerView.getChildAdapterPosition(recyclerView.focusedChild)
                focusChildView(if (above) focusedPosition - 1 else focusedPosition + 1)
            } else {
                false
            }
        }

        /**
         * Horizontal rails center on the middle of the list itself. Grids center on the
         * neighbouring sub-row's view, or else on the last or first completely visible item. Other
         * managers give 0.
         */
        override fun calculateCenterScrollY(above: Boolean): Int {
            val layoutManager = recyclerView.layoutManager
            return when (layoutManager) {
                is TvHorizontalLayoutManager -> (recyclerView.top + recyclerView.bottom) / 2
                is TvGridLayoutManager -> {
                    val lastVisibleView: View? = when {
                        above -> when {
                            hasSubRow(above) -> {
                                val focusedPosition = recyclerView.getChildAdapterPosition(recyclerView.focusedChild)
                                layoutManager.findViewByPosition(focusedPosition - 1)
                            }
                            else -> layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition())
                        }
                        else -> when {
                            hasSubRow(above) -> {
                                val focusedPosition = recyclerView.getChildAdapterPosition(recyclerView.focusedChild)
                                layoutManager.findViewByPosition(focusedPosition + 1)
                            }
                            else -> layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition())
                        }
                    }

                    // Child bounds are relative to the list, so the list's top is added. With list
                    // top 100, child top 20 and child bottom 220, the result is (120 + 320) / 2 =
                    // 220. A missing view yields the list's top.
                    val lastViewBottomY = recyclerView.top + (lastVisibleView?.top ?: 0)
                    val currentBottomY = recyclerView.top + (lastVisibleView?.bottom ?: 0)

                    (lastViewBottomY + currentBottomY) / 2
                }
                else -> 0
            }
        }

        /**
         * True when focus is held by any direct child of the list.
         */
        override fun hasFocus(): Boolean {
            return recyclerView.focusedChild != null
        }

        override fun requestFocus(): Boolean {
            val viewPosition = getViewPosition()
            return focusChildView(viewPosition)
        }

        override fun hasPointToMeTag(): Boolean {
            return hasPointToMeTag
        }
    }

    data class FilterRow(
        val filterAbstract: TvFilterAbstract,
        val hasPointToMeTag: Boolean = false
    ) : TvListRow() {

        override fun hasSubRow(above: Boolean) = false

        override fun requestNextSubRowFocus(above: Boolean) = false

        /**
         * With bottom 300 and height 80, this returns 340.
         */
        override fun calculateCenterScrollY(above: Boolean): Int {
            val itemView = filterAbstract.itemView
            return itemView.bottom + (itemView.height / 2)
        }

        override fun hasFocus() = filterAbstract.isFocused()

        override fun requestFocus(): Boolean {
            return filterAbstract.requestFocus()
        }

        override fun hasPointToMeTag(): Boolean {
            return hasPointToMeTag
        }
    }
}
