/*
 * This horizontal list layout keeps focus on the first or last attached child instead of letting a
 * left or right focus search move past it.
 */
package com.renrovo.android.ottframework.ui.tv

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View

internal class TvHorizontalLayoutManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        if (direction == View.FOCUS_RIGHT) {
            // getChildAt counts attached views, not adapter positions, so this is the last child
            // on screen, which need not be the last item.
            if (getChildAt(childCount - 1) == focused) {
                return focused
            }
        } else if (direction == View.FOCUS_LEFT) {
            if (getChildAt(0) == focused) {
                return focused
            }
        }
        return super.onInterceptFocusSearch(focused, direction)
    }
}
