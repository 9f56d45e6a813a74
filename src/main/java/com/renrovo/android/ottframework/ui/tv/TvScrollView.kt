package com.renrovo.android.ottframework.ui.tv

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * Vertical scroll view of a TV feed that tells whether it is still scrolling: it counts as
 * scrolling until its position has not changed for SETTLE_DELAY ms.
 */
class TvScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ScrollView(context, attrs) {

    companion object {
        private const val SETTLE_DELAY = 100L
    }

    private var scrolling = false

    private val settled = Runnable { scrolling = false }

    fun isScrolling(): Boolean = scrolling

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrolling = true
        removeCallbacks(settled)
        postDelayed(settled, SETTLE_DELAY)
    }
}
