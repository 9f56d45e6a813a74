/*
 * Toolbar contract; the tab-container base activity keeps show and hide empty.
 */
package com.renrovo.android.ottframework.ui.base.activities

interface ShowHideToolbarInterface
{
    fun hideToolBar()
    fun showToolBar()
    fun collapseToolbar()
}
