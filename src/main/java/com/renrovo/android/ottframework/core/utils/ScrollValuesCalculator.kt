package com.renrovo.android.ottframework.core.utils

import android.content.Context
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider

/**
 * Sizes the feed items need to place themselves against the screen.
 */
class ScrollValuesCalculator(private val deviceInfoProvider: DeviceInfoProvider) {

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
