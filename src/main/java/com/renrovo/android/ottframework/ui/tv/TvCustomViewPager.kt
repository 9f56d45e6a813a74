/*
 * Page slides in this ViewPager can be made faster or slower. On construction it reaches the
 * pager's internal scroller by reflection and replaces it with a ScrollerCustomDuration built with
 * the pager's own interpolator.
 */
package com.renrovo.android.ottframework.ui.tv

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.animation.Interpolator

class TvCustomViewPager : ViewPager {
    private var mScroller: ScrollerCustomDuration? = null

    constructor(context: Context) : super(context) {
        postInitViewPager()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        postInitViewPager()
    }

    private fun postInitViewPager() {
        // Any exception is ignored. A failure before the assignment leaves mScroller null and
        // keeps the stock scroller.
        try {
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            // sInterpolator is read as a static field, which is why get is called with null.
            val interpolator = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolator.isAccessible = true

            mScroller = ScrollerCustomDuration(
                    this@TvCustomViewPager.context,
                    interpolator.get(null) as Interpolator)
            scroller.set(this, mScroller)
        } catch (e: Exception) {
        }
    }

    /**
     * Set the factor by which the duration of sliding will be modified. Default factor is 1.
     * @param scrollFactor
     */
    fun setScrollDurationFactor(scrollFactor: Double) {
        // Has no effect when the scroller swap did not happen.
        mScroller?.setScrollDurationFactor(scrollFactor)
    }
}
