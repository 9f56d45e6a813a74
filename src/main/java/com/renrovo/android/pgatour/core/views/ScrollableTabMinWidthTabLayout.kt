/*
 * Extends TabLayout so callers can set the minimum width of scrollable tabs by writing TabLayout's
 * private field through reflection.
 */
package com.renrovo.android.pgatour.core.views

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

import timber.log.Timber

class ScrollableTabMinWidthTabLayout : TabLayout {

    /**
     * Both shorter constructors chain to the three-argument one, with a null attribute set and a
     * defStyleAttr of 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    fun setTabMinWidth(tabMinWidth: Int) {
        try {
            // The name must match a declared TabLayout field. If it is missing or the write fails,
            // the exception is logged and the width stays unchanged.
            val field = TabLayout::class.java.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH)
            field.isAccessible = true
            field.set(this, tabMinWidth)
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    companion object {
        const val SCROLLABLE_TAB_MIN_WIDTH = "scrollableTabMinWidth"
    }
}
