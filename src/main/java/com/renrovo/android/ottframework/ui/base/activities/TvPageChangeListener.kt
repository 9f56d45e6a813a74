/*
 * Contract for a TV host that moves one page left or right and reports the selected page.
 */
package com.renrovo.android.ottframework.ui.base.activities

interface TvPageChangeListener {
    fun changePageToTheLeft()
    fun changePageToTheRight()
    val selectedPage: Int
}
