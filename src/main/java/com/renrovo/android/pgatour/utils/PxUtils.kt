package com.renrovo.android.pgatour.utils

import android.content.res.Resources

/**
 * This many dp in pixels of the device's screen.
 */
fun Int.getPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
