/*
 * This horizontal grid layout lets focus move only once per delay window. At two edge positions it
 * keeps focus in place instead of searching further left or right.
 */
package com.renrovo.android.ottframework.ui.tv

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

internal class TvGridLayoutManager(context: Context, private val rowsCount: Int) : GridLayoutManager(context, rowsCount, GridLayoutManager.HORIZONTAL, false) {
    companion object {
        /**
         * A 150 ms window during which further focus searches keep the current view.
         */
        private const val HOVER_FOCUS_CHANGE_DELAY = 150L
    }

    /**
     * Non-null while a throttle window is open; the timer sets it back to null on the main thread.
     */
    var completable: Disposable? = null

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        if (completable == null) {
            // Throttles focus changes: the next search is handled only after the delay has elapsed
            completable = Completable.timer(HOVER_FOCUS_CHANGE_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    completable = null
                }
            return getNextFocus(focused, direction)
        }
        // Inside the window the focused view keeps focus, so a held key cannot race through the
        // items.
        return focused
    }

    private fun getNextFocus(focused: View, direction: Int): View? {
        // The constructor sets HORIZONTAL, so this check passes unless the orientation is changed
        // later.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (direction == View.FOCUS_LEFT) {
                // With 3 rows, position 2 is the bottom cell of the first column, and moving left
                // from it keeps focus.
                if (findViewByPosition(rowsCount - 1) == focused) {
                    return focused
                }
            }
            if (direction == View.FOCUS_RIGHT) {
                // With 3 rows and 9 items, position 6 starts the last column, and moving right
                // from it keeps focus. Every other cell falls through to the default search.
                if (findViewByPosition(itemCount - rowsCount) == focused) {
                    return focused
                }
            }
        }
        return super.onInterceptFocusSearch(focused, direction)
    }
}
