/*
 * Calls a pager makes on a page: selection changes and feed reloads.
 */
package com.renrovo.android.ottframework.ui.base.screens.view

interface PagerEventListener {
    val url: String?

    fun onSelect()
    fun onDeselect()
    fun reloadFeed()
    fun reloadFeed(url: String)
}
