/*
 * Base activity that pairs a side menu, built from a feed view that the subclass supplies, with
 * the home button and the back key. Pressing home toggles the menu. Pressing back closes an open
 * menu before normal back handling, except on television devices, where back always goes straight
 * to the default handling. Showing, hiding and titles are no-ops here, and collapsing is delegated
 * to the toolbar helper.
 */
package com.renrovo.android.ottframework.ui.base.activities

import android.support.annotation.DrawableRes
import android.view.MenuItem

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.ui.base.MenuHelper
import com.renrovo.android.ottframework.ui.base.ToolbarHelper
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.ottframework.R

import org.kodein.di.generic.instance

abstract class BaseTabContainerWithMenuActivity : BaseActivity(), ShowHideToolbarInterface, ActivityWithMenu, ActivityWithTabs {

    /**
     * Must be assigned through loadMenu before closeMenu, the home button or back handling run, or
     * the lateinit access throws.
     */
    protected lateinit var menuHelper: MenuHelper
    /**
     * Must be assigned before collapseToolbar is called, since it is lateinit and is never set in
     * this class.
     */
    protected lateinit var toolbarHelper: ToolbarHelper
    @DrawableRes open val toolbarImage: Int? = null
    @DrawableRes open val menuIcon: Int = R.drawable.ic_action_dehaze

    protected val appConfig: AppConfig by instance()

    abstract fun createMenu(): BaseFeedView<*, *, *>

    /**
     * Calls createMenu each time, so calling this again builds a new menu and replaces the
     * previous helper.
     */
    protected fun loadMenu() { menuHelper = MenuHelper(createMenu(), this) }

    override fun showToolBar() { }
    override fun hideToolBar() { }
    override fun collapseToolbar() { toolbarHelper.collapseToolbar() }

    override fun closeMenu() {
        menuHelper.closeMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                menuHelper.toggleMenu()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Television devices skip the menu check entirely, so back never closes the menu there.
        if(!deviceInfoProvider.isTelevision) {
            if (menuHelper.isMenuVisible()) {
                closeMenu()
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Both setTitle overloads are empty, so titles set through the activity are dropped instead of
     * being shown.
     */
    override fun setTitle(text: CharSequence?) { }

    override fun setTitle(textID: Int) { }
}
