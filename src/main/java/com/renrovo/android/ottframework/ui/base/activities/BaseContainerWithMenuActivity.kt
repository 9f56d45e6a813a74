/*
 * Abstract activity base that shows a support toolbar and a slide-in menu built by the subclass.
 * Toolbar calls such as show, hide, collapse and setTitle all go to a ToolbarHelper built from the
 * bound toolbar, indicator, app bar and title view. Menu calls go to a MenuHelper that wraps the
 * view returned by createMenu. onCreateActivity reads the bound views, so they must already be
 * bound when it runs, and both helpers exist only after it returns.
 */
package com.renrovo.android.ottframework.ui.base.activities

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView

import butterknife.BindView

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.ui.base.MenuHelper
import com.renrovo.android.ottframework.ui.base.ToolbarHelper
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.ottframework.R


import me.relex.circleindicator.CircleIndicator
import org.kodein.di.generic.instance

abstract class BaseContainerWithMenuActivity :
        BaseActivity(),
        ShowHideToolbarInterface, ActivityWithIndicator, ActivityWithMenu {

    // app configuration resolved lazily from the dependency container
    private val appConfigDelegate: Lazy<AppConfig> =
            instance<AppConfig>()
                    .provideDelegate(this, BaseContainerWithMenuActivity::appConfig)

    /**
     * Resolved from the container on first read; later reads return that same instance.
     */
    protected val appConfig : AppConfig
        get() = appConfigDelegate.value

    @BindView(R.id.toolbar)
    lateinit var toolbar : Toolbar

    @BindView(R.id.appbarlayout)
    lateinit var appbarlayout : AppBarLayout

    @BindView(R.id.toolbar_title)
    lateinit var toolbarTitle : TextView

    @BindView(R.id.indicator)
    override lateinit var indicator: CircleIndicator

    protected lateinit var menuHelper : MenuHelper
    protected lateinit var toolbarHelper: ToolbarHelper

    override val contentViewId: Int = R.layout.container_appbar

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            // Clears the action bar's own title, so titles appear only through toolbarTitle via
            // the setTitle overrides below.
            title = null
        }

        toolbarTitle.typeface = lightTypeface

        // Every toolbar method below needs this helper; calling one before onCreateActivity
        // throws, because the lateinit field is still unset.
        toolbarHelper = ToolbarHelper(this,toolbar,indicator,appbarlayout,toolbarTitle)

        loadMenu()

    }

    private fun loadMenu() {
        // createMenu runs once per onCreateActivity, and onBackPressed and the home button both
        // need the resulting helper.
        menuHelper = MenuHelper(createMenu(),this)
    }

    override fun onBackPressed() {
        // Order matters: an open menu takes the back press first, then a subclass veto through
        // preventBackPress, then fragment handling; only if none of these consumes it does
        // finishAffinity close this activity and those below it with the same affinity.
        if(menuHelper.isMenuVisible()){
            closeMenu()
            return
        }
        if(preventBackPress())
            return
        if(backPressActionWhenFragmentsExist()){
            return
        }else {
            // finish the tree of current activities in the application
            finishAffinity()
        }
    }

    abstract fun createMenu() : BaseFeedView<*, *, *>

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow toggles the menu instead of navigating up, and returning true
                // consumes the event.
                menuHelper.toggleMenu()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showToolBar() {
        toolbarHelper.showToolBar()
    }

    override fun hideToolBar() {
        toolbarHelper.hideToolBar()
    }

    override fun collapseToolbar() {
        toolbarHelper.collapseToolbar()
    }

    override fun closeMenu() {
        menuHelper.closeMenu()
    }

    override fun setTitle(text : CharSequence?){
        toolbarHelper.setTitle(text)
    }

    override fun setTitle(textID : Int){
        toolbarHelper.setTitle(textID)
    }

}
