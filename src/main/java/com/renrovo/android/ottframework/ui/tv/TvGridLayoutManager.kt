package com.renrovo.android.ottframework.ui.tv

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import e.a.b.b_2

import java.util.concurrent.TimeUnit

internal class TvGridLayoutManager(context: Context, private val rowsCount: Int) : GridLayoutManager(context, rowsCount, GridLayoutManager.HORIZONTAL, false) {
    companion object {
        private const val HOVER_FOCUS_CHANGE_DELAY = 150L
    }

    /**
     * Non-null while a throttle delay is pending.
     */
    var completable: b_2? = null

    /**
     * During the delay, focus stays on the current view. Completion resets completable to null and
     * reopens the gate.
     */
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        if (completable == null) {
            // Throttles focus changes: the next search is handled only after the delay has elapsed
            completable = e.a.b_2.b(HOVER_FOCUS_CHANGE_DELAY.toLong(), TimeUnit.MILLISECONDS)
                .b(e.a.a.b.b_2.a())
                .d {
                    completable = null
                }
            return getNextFocus(focused, direction)
        }
        return focused
    }

    private fun getNextFocus(focused: View, direction: Int): View? {
        // With 3 rows and 10 items, left is blocked on position 2 and right on position 7.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (direction == View.FOCUS_LEFT) {
                if (findViewByPosition(rowsCount - 1) == focused) {
                    return focused
                }
            }
            if (direction == View.FOCUS_RIGHT) {
                if (findViewByPosition(itemCount - rowsCount) == focused) {
                    return focused
                }
            }
        }
        return super.onInterceptFocusSearch(focused, direction)
    }
}
