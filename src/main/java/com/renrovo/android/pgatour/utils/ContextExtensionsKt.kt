/*
 * Context helpers that read a colour resource across API levels and classify the device as a
 * tablet by screen size.
 */
@file:JvmName("ContextExtensionsKt")

package com.renrovo.android.pgatour.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

fun Context.getCustomColor(@ColorRes colorInt: Int, theme: Resources.Theme? = null): Int =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        ContextCompat.getColor(this, colorInt)
    } else {
        resources.getColor(colorInt, theme)
    }

fun Context.isTablet(): Boolean {
    // A smallest width of 600dp counts as a tablet and 599dp does not.
    return resources.configuration.smallestScreenWidthDp >= 600
}
