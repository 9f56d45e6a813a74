/*
 * Runs the app's main screen: a drawer container that shows either a pager of pages or a feed,
 * under a toolbar with a logo, an account button and an optional schedule button. On creation it
 * builds the toolbar, then the drawer menu that uses that toolbar, then selects the MAIN screen
 * from the launch extras. Later selectFragment calls either move the existing pager to the page in
 * the "ITEM" extra, swapping the toolbar logo, or replace the fragment. It also counts launches
 * and records crashes in PgaAppStorage through a chained uncaught-exception handler, and resets
 * that counter on the launch after a crash.
 */
package com.renrovo.android.pgatour.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.StrictMode
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.ToolbarHelper
import com.renrovo.android.ottframework.ui.base.activities.ActivityWithTabs
import com.renrovo.android.ottframework.ui.base.activities.BaseContainerWithNavigationActivity
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.ottframework.ui.base.screens.pager.BasePagerView
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.screens.MenuView
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedView
import com.renrovo.android.pgatour.screens.pager.PagerListener
import com.renrovo.android.pgatour.screens.pager.PagerView
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.extValue
import com.renrovo.android.pgatour.utils.getCustomColor
import com.google.gson.Gson
import com.google.gson.JsonObject

import org.kodein.di.generic.instance

import java.util.Calendar
import java.util.Date

import me.relex.circleindicator.CircleIndicator

/**
 * Registers itself as listener on every attached PagerView, but its onPageSelected does nothing;
 * page switches reach it through selectFragment with an "ITEM" extra instead.
 */
class MainActivity : BaseContainerWithNavigationActivity(), ActivityWithTabs, PagerListener {

    @BindView(R.id.main_content)
    lateinit var mainContent: CoordinatorLayout

    @BindView(R.id.progress_bar_circle)
    lateinit var progressBarCircle: ProgressBar

    @BindView(R.id.toolbar_schedule_button)
    lateinit var toolbarScheduledeButton: Button

    @BindView(R.id.toolbar_image)
    lateinit var toolbarGolfTVLogo: ImageView

    @BindView(R.id.toolbar_account_button)
    lateinit var toolbarAccountButton: ImageView


    @BindView(R.id.tabbed_layout)
    override lateinit var tabLayout: TabLayout

    override val contentViewId = R.layout.activity_tab_container_with_menu
    /**
     * The same drawable id goes to ToolbarHelper and, on non-phones, is loaded and tinted white in
     * setupToolbar.
     */
    private val menuIcon = R.drawable.ic_menu_black

    /**
     * Both are Kodein-delegated properties, resolved from the container when first read.
     */
    private val pgaAppStorage: PgaAppStorage by instance()
    private val gson: Gson by instance()

    companion object {
        const val ACTIVITY_SHORT_NAME = "MainActivity"
    }

    /**
     * The crash handler writes crash=true and count=1; the next launch increments the count to 2
     * before this runs, so 2 > 1 holds and the count goes back to 0 with the crash flag cleared.
     */
    private fun checkSessionAfterACrash() {
        // set countLastSessions to 0
        if (pgaAppStorage.lastSessionCrash && pgaAppStorage.countLastSessions > 1) {
            pgaAppStorage.storeCountLastSessions(0)
            pgaAppStorage.storeLastSessionCrash(false)
        }
    }

    private fun setupMenu() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.activity_content)
        navigationDrawer = drawerLayout

        val drawerToggle = object : ActionBarDrawerToggle(
                this, navigationDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // On non-phones the drawer pushes the content instead of covering it, e.g. a 300px
            // drawer at offset 0.5 shifts the content by 150px.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                if (!deviceInfoProvider.isPhone)
                    mainContent.translationX = drawerView.width * slideOffset
            }
        }
        navigationDrawer.addDrawerListener(drawerToggle)
        // Syncs the toolbar indicator with the drawer's current open or closed state.
        drawerToggle.syncState()

        menuView = createMenu()
        // The menu fragment is built from appConfig.menuUrl and placed in the fragment_menu
        // container.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_menu, menuView).show(menuView).commit()

        progressBarCircle.indeterminateDrawable.setColorFilter(0xFFFFFFFF.toInt(), PorterDuff.Mode.MULTIPLY)
    }

    private fun setupToolbar() {
        appbarlayout = findViewById(com.pgatourlive.pga.R.id.appbarlayout)
        indicator = CircleIndicator(this)
        toolbar = findViewById<Toolbar>(com.pgatourlive.pga.R.id.toolbar)
        toolbarTitle = findViewById<TextView>(com.pgatourlive.pga.R.id.toolbar_title)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
            it.title = null
        }

        if (!deviceInfoProvider.isPhone) {
            val icon = ContextCompat.getDrawable(this, menuIcon)
            if (icon != null) {
                DrawableCompat.setTint(icon, getCustomColor(R.color.white))
            }
        }

        toolbarTitle.typeface = lightTypeface

        // generic toolbar organizer
        toolbarHelper = ToolbarHelper(this, toolbar, null, appbarlayout, toolbarTitle, menuIcon)

        // Declared var because the click listener overwrites it with the resolved URL.
        var scheduleUrl =
                if ("prod" == "mock")
                    "http://mock.example/golftv/live_schedule.json"
                else {
                    val jsonObject = gson.fromJson(appConfig.customParameters.json, JsonObject::class.java)
                    // JsonElement.toString() keeps the JSON quotes around a string value, which
                    // the click listener strips later; a missing key or a null parse result yields
                    // null.
                    jsonObject?.get("d3:external:liveschedule")?.toString()
                }

        // INVISIBLE rather than GONE, so the button still takes its toolbar space.
        if (scheduleUrl.isNullOrEmpty()) {
            toolbarScheduledeButton.visibility = View.INVISIBLE
        } else {
            toolbarScheduledeButton.text = translator.apply("[schedule]")
            toolbarScheduledeButton.setOnClickListener {
                val intent = Intent(this@MainActivity, NoAppBarActivity::class.java)
                intent.putExtra("FRAGMENT", ScreenName.FEED)
                scheduleUrl?.let {
                    // Calendar.MONTH is zero-based, so March gives 2 and "{Run.Month}" becomes
                    // "3"; the month is not zero-padded.
                    val today = Calendar.getInstance()
                    // the resolved url replaces the template for later clicks
                    scheduleUrl = it
                            .replace("{Run.Year}", today[Calendar.YEAR].toString())
                            .replace("{Run.Month}", (today[Calendar.MONTH] + 1).toString())
                            .replace("\"", "")
                    intent.putExtra("URL", scheduleUrl)
                }
                intent.putExtra("SCROLL_TO_CURRENT", true)
                startActivity(intent)
            }
        }
    }

    override fun createMenu(): BaseFeedView<*, *, *> {
        return MenuView.getInstance(appConfig.menuUrl)
    }

    /**
     * Maps a screen name to a fragment; FEED and MAIN are handled, and any other name leaves
     * fragment null so nothing changes.
     */
    private fun switchFragment(fragmentName: ScreenName, data: Bundle?, addToBackStack: Boolean, animation: FragmentAnimation?) {
        var fragment: BaseView<*, *, *>? = null

        when (fragmentName) {
            ScreenName.FEED -> {
                toolbar.visibility = View.GONE
                // The feed requires arguments; null data throws here.
                fragment = FeedView.getInstance(data!!)
            }
            ScreenName.MAIN -> {
                toolbarHelper.resetStyles()
                appbarlayout.setBackgroundResource(R.drawable.bkg_appbar_gradient)
                // The pager accepts missing data and gets an empty Bundle.
                fragment = PagerView.getInstance(data ?: Bundle())
            }
            else -> {}
        }

        fragment?.let {
            // The title is set from the fragment's translated title resource before the fragment
            // is shown.
            this.title = translator.apply(it.getTitleRes())
            setFragment(it, addToBackStack, animation)
        }
    }

    private fun switchPage(data: Bundle) {
        closeMenu()

        // Only reached from selectFragment after it checked the "ITEM" key and that the current
        // fragment is a BasePagerView, so the non-null assertion and cast hold on that path.
        val item = data.getParcelable<Item>("ITEM")!!
        (fragment as BasePagerView).switchToPage(item)
        // The logo follows the item's APPBAR_LOGO_TYPE, compared case-insensitively: "GOLFTV_WGC"
        // lowercases to "golftv_wgc" and picks the WGC logo, while a missing value or any other
        // type falls to the default. Phones get the small variants, other devices the big white
        // ones.
        if (deviceInfoProvider.isPhone) {
            when{
                (item.extValue(ItemExtensions.APPBAR_LOGO_TYPE)?.toLowerCase() == "golfTV".toLowerCase()) ->{
                    toolbarGolfTVLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_golf_tv_nopga))
                }
                (item.extValue(ItemExtensions.APPBAR_LOGO_TYPE)?.toLowerCase() == "golfTV_wgc".toLowerCase()) ->{
                    toolbarGolfTVLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_golf_tv_wgc))
                }
                else ->{
                    toolbarGolfTVLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_golf_tv_small))
                }
            }
        } else {
            when{
                (item.extValue(ItemExtensions.APPBAR_LOGO_TYPE)?.toLowerCase() == "golfTV".toLowerCase()) ->{
                    toolbarGolfTVLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_golf_tv_big_white_nopga))
                }
                (item.extValue(ItemExtensions.APPBAR_LOGO_TYPE)?.toLowerCase() == "golfTV_wgc".toLowerCase()) ->{
                    toolbarGolfTVLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_golf_tv_big_white_wgc))
                }
                else ->{
                    toolbarGolfTVLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_golf_tv_big_white))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)

        (fragment as? PagerView)?.let {
            it.setOnPagerListener(this)
        }
    }

    override fun hideToolBar() {}

    override fun showToolBar() {}

    /**
     * Order matters: setupMenu passes the toolbar set in setupToolbar to the drawer toggle, and
     * selectFragment reads navigationDrawer, which setupMenu assigns.
     */
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //Setup schedule button
        setupToolbar()
        // setup menu
        setupMenu()

        // select right menu item and select/create associated fragment
        selectFragment(ScreenName.MAIN, intent.extras ?: Bundle())


        //Used to track update
        val lastUpdateTime = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).lastUpdateTime
        pgaAppStorage.storeLastUpdated(Date(lastUpdateTime))

        //Used to track session counter
        pgaAppStorage.storeCountLastSessions(pgaAppStorage.countLastSessions + 1L)

        pgaAppStorage.storeCurrentVersion("3.6.0")

        // flag the session as crashed
        val previousHandler = crashHandlerBeforeApp
        // Marks the session as crashed and sets the count to 1, then passes the exception on to
        // the handler captured before, if any, so its handling still runs.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            pgaAppStorage.storeLastSessionCrash(true)
            pgaAppStorage.storeCountLastSessions(1)
            previousHandler?.uncaughtException(thread, throwable)
        }

        // Runs after the increment above, so a crash in the previous session is seen with count 2.
        checkSessionAfterACrash()
    }

    /**
     * Screens of other IScreen types are ignored. When a pager is already shown and the data
     * carries "ITEM", the page changes in place; otherwise the toolbar is reset, an open drawer is
     * closed and a new fragment is created.
     */
    override fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean, animation: FragmentAnimation?) {
        if (fragmentName !is ScreenName) return

        //if pager is already present
        if (fragment is BasePagerView && data != null && data.containsKey("ITEM")) {
            switchPage(data)
        } else {
            // Restored on every fragment switch; switchFragment hides it again for FEED.
            toolbar.visibility = View.VISIBLE
            toolbar.title = ""
            if (navigationDrawer.isDrawerOpen(Gravity.START)) {
                closeMenu()
            }

            switchFragment(fragmentName, data, addToBackStack, animation)
        }
    }

    /**
     * Left empty; logo changes happen in switchPage, not on page selection.
     */
    override fun onPageSelected(item: Item) {}
}
