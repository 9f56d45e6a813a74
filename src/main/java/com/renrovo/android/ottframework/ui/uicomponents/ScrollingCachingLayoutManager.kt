/*
 * A vertical LinearLayoutManager that lays out extra space beyond the visible area: a positive
 * extraLayoutSpace is used as given, while zero or the default -1 falls back to 600.
 */
package com.renrovo.android.ottframework.ui.uicomponents

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class ScrollingCachingLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    companion object {
        private const val DEFAULT_EXTRA_LAYOUT_SPACE = 600
    }
    var extraLayoutSpace = -1

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int =
                if (extraLayoutSpace > 0) {
                    extraLayoutSpace
                } else DEFAULT_EXTRA_LAYOUT_SPACE
}
