package com.renrovo.android.ottframework.ui.uicomponents

import android.support.v4.view.ViewPager

/**
 * Page change listener for those that only care which page got selected.
 */
abstract class PageSelectedListener : ViewPager.OnPageChangeListener {

    abstract override fun onPageSelected(position: Int)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
