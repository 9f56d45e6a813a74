/*
 * Abstract activity base that puts the subclass menu into a DrawerLayout opened from the toolbar.
 * onCreateActivity first makes the toolbar the support action bar and builds the ToolbarHelper. It
 * then links an ActionBarDrawerToggle to the drawer and places the createMenu view into
 * navigation_container through a fragment transaction. Toolbar calls go to the helper, and
 * closeMenu and the back press close the drawer at its start edge.
 */
package com.renrovo.android.ottframework.ui.base.activities

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import butterknife.BindView

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.ui.base.ToolbarHelper
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.ottframework.R


import me.relex.circleindicator.CircleIndicator
import org.kodein.di.generic.instance

abstract class BaseContainerWithNavigationActivity : BaseActivity(), ShowHideToolbarInterface, ActivityWithIndicator, ActivityWithMenu {

    @BindView(R.id.activity_content)
    lateinit var navigationDrawer : DrawerLayout

    @BindView(R.id.toolbar)
    lateinit var toolbar : Toolbar

    @BindView(R.id.appbarlayout)
    lateinit var appbarlayout : AppBarLayout

    @BindView(R.id.toolbar_title)
    lateinit var toolbarTitle : TextView

    @BindView(R.id.indicator)
    override lateinit var indicator: CircleIndicator

    /**
     * The menu created in setupMenu; reading it before onCreateActivity throws, because it is
     * lateinit.
     */
    lateinit var menuView: BaseFeedView<*, *, *>

    // app configuration resolved lazily from the dependency container
    private val appConfigDelegate: Lazy<AppConfig> =
            instance<AppConfig>()
                    .provideDelegate(this, BaseContainerWithNavigationActivity::appConfig)

    protected val appConfig : AppConfig
        get() = appConfigDelegate.value

    protected lateinit var toolbarHelper : ToolbarHelper

    override val contentViewId = R.layout.activity_container_with_navigation

    override fun onCreateActivity(savedInstanceState: Bundle?){
        // setupToolbar runs first, so the toolbar is already the support action bar and
        // toolbarHelper exists when the drawer toggle is attached to that toolbar.
        setupToolbar()
        setupMenu()
    }

    private fun setupMenu() {
        val toggle = ActionBarDrawerToggle(this, navigationDrawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // As a drawer listener the toggle keeps the toolbar icon in step while the drawer slides;
        // syncState then matches the icon to the drawer's current open or closed state.
        navigationDrawer.addDrawerListener(toggle)
        toggle.syncState()

        // createMenu is called once per onCreateActivity; the result must be a Fragment, since it
        // is passed to replace.
        menuView = createMenu()

        // replace removes any fragment already in navigation_container, and commit runs later, so
        // menuView is not attached yet when this method returns.
        supportFragmentManager.beginTransaction()
                .replace(R.id.navigation_container, menuView)
                .commit()
    }

    abstract fun createMenu(): BaseFeedView<*, *, *>

    private fun setupToolbar(){
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            title = null
        }

        toolbarTitle.typeface = lightTypeface

        toolbarHelper = ToolbarHelper(this, toolbar, indicator, appbarlayout, toolbarTitle)
    }

    override fun onBackPressed() {
        // An open drawer takes the back press and only closes; otherwise the base activity handles
        // it.
        if(navigationDrawer.isDrawerOpen(GravityCompat.START)) {
            closeMenu()
        }else {
            super.onBackPressed()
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
        navigationDrawer.closeDrawer(GravityCompat.START)
    }

    override fun setTitle(text : CharSequence?){
        toolbarHelper.setTitle(text)
    }

    override fun setTitle(textID : Int){
        toolbarHelper.setTitle(textID)
    }

}
