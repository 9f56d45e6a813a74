/*
 * Hit-testing helpers: hitRect gives the parent-relative touch area, and contains tests screen
 * coordinates against the drawn bounds.
 */
package com.renrovo.divaandroidlib.extensions

import android.graphics.Rect
import android.view.View
import com.renrovo.divaandroidlib.logging.Logger

val View.hitRect: Rect
    get() {
        val r = Rect()
        getHitRect(r)
        return r
    }

fun View.contains(x: Int, y: Int): Boolean {
    val rect = Rect()
    val point = intArrayOf(0, 0)
    getDrawingRect(rect)
    getLocationOnScreen(point)
    // Shifts the local drawing bounds to the view's screen position, so x and y must be screen
    // coordinates.
    rect.offset(point[0], point[1])
    val res = rect.contains(x, y)
    Logger.debug("$res: $x within ${point[0]} ${rect.width()} : $y within ${point[1]} ${rect.height()}")
    return res
}
