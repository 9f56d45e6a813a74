/*
 * Maps the selected cell of a 2x2 grid to guideline positions as layout fractions, so the selected
 * cell fills the screen and no selection splits it evenly.
 */
package com.renrovo.divaandroidlib.ui

import kotlin.jvm.JvmStatic

object DivaFragmentQuadLayoutUtils {

    @JvmStatic
    fun guidelineHorizontalPercent(selectedIndex: Int, size: Int) = if (selectedIndex == -1 && size == 2) {
        1f
    } else {
        when (selectedIndex) {
            in listOf(0, 1) -> 1f
            in listOf(2, 3) -> 0f
            else -> .5f
        }
    }

    @JvmStatic
    fun guidelineVerticalPercent(selectedIndex: Int) = when (selectedIndex) {
        in listOf(0, 3) -> 1f
        in listOf(1, 2) -> 0f
        else -> .5f
    }
}
