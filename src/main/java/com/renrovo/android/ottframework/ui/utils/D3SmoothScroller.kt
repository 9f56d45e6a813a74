package com.renrovo.android.ottframework.ui.utils

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller
import android.view.View

class D3SmoothScroller internal constructor(context: Context, private val offset: Int) : LinearSmoothScroller(context) {

    override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
        val dy = super.calculateDyToMakeVisible(view, snapPreference)
        // A positive dy moves the item down, so an offset of 10 leaves it 20 px below the snapped
        // start position.
        return dy + offset * 2
    }

    /*
     * Snaps the item to the start so it is not placed at the bottom
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
