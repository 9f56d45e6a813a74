/*
 * This Scroller scales the duration of every five-argument startScroll call by a factor that can
 * be set, so a pager can slide pages faster or slower.
 */
package com.renrovo.android.ottframework.ui.tv

import android.annotation.SuppressLint
import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

internal class ScrollerCustomDuration : Scroller {

    private var mScrollFactor = 1.0

    constructor(context: Context) : super(context)
    constructor(context: Context, interpolator: Interpolator) : super(context, interpolator)
    @SuppressLint("NewApi")
    constructor(context: Context, interpolator: Interpolator, flywheel: Boolean) : super(context, interpolator, flywheel)

    fun setScrollDurationFactor(scrollFactor: Double) {
        mScrollFactor = scrollFactor
    }

    /**
     * The duration is multiplied and then truncated. For example, 250 ms with a factor of 2.5
     * gives 625, a factor of 0.1 gives 25, and the default 1.0 leaves it unchanged.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, (duration * mScrollFactor).toInt())
    }
}
