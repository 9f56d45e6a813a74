/*
 * Contract for hiding, showing and querying a TV toolbar, where show takes a force flag.
 */
package com.renrovo.android.ottframework.ui.base.activities

interface TvToolbarListener {
    fun hideToolbar()
    fun showToolbar(showAnyway: Boolean): Boolean
    fun isToolbarShowing(): Boolean
}
