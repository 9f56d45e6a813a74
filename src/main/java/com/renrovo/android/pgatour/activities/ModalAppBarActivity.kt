/*
 * Hosts one screen inside a modal with a toolbar, chosen from the "FRAGMENT" extra of each intent
 * it receives. onCreateActivity installs the crash handler and sets up the action bar, then passes
 * the launch intent to processIntent. onNewIntent sends later intents the same way, so both paths
 * meet in selectFragment, which builds a view for a ScreenName and hands it to setFragment. The
 * close button removes the stored feed video item before going back, and both title setters have
 * empty bodies.
 */
package com.renrovo.android.pgatour.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import butterknife.BindView
import butterknife.OnClick

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.base.screens.webview.OttWebView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedView
import com.renrovo.android.pgatour.screens.login.LoginView
import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalView

import org.kodein.di.generic.instance

class ModalAppBarActivity : AnalyticsActivity() {

    @BindView(com.pgatourlive.pga.R.id.appbarlayout)
    lateinit var appbarLayout: AppBarLayout

    @BindView(com.pgatourlive.pga.R.id.toolbar)
    lateinit var toolbar: Toolbar

    private val pgaItemAppStorage: PgaItemAppStorage by instance()

    // Fields
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    private val disposable: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()


    // Common methods
    // ---------------------------------------------------------------------------------------------------------------------------------------

    private fun extractFragmentName(bundle: Bundle) : ScreenName? {
        // Returns null when the key is absent. A stored ScreenName is returned as is; any other
        // non-null value is cast to String and resolved with ScreenName.getByName, so callers may
        // pass either the enum or its name.
        var screenname: ScreenName? = null
        if( bundle.containsKey("FRAGMENT") ) {
            screenname = if (bundle.get("FRAGMENT") != null && bundle.get("FRAGMENT") !is ScreenName) ScreenName.getByName(bundle.get("FRAGMENT") as String?) else bundle.get("FRAGMENT") as ScreenName
        }
        return screenname
    }

    /**
     * Shows nothing unless there are extras with a resolvable name; the whole bundle then becomes
     * the screen's data, with addToBackStack false.
     */
    private fun processIntent(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            val name = extractFragmentName(bundle)
            if (name != null) {
                selectFragment(name, bundle, false)
            }
        }
    }


    // BaseActivity implementation
    // ---------------------------------------------------------------------------------------------------------------------------------------

    override val contentViewId = R.layout.activity_modal_appbar


    // Public
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    @OnClick(com.pgatourlive.pga.R.id.btn_close)
    fun onClick(v: View) {
        // The stored video item is removed before going back, so closing the modal also drops it
        // from pgaItemAppStorage.
        if (v.id == R.id.btn_close) {
            pgaItemAppStorage.removeVideoItemToPlayOnFeedLoad()
            onBackPressed()
        }
    }

    // BaseActivity override
    // ---------------------------------------------------------------------------------------------------------------------------------------

    override fun onCreateActivity(savedInstanceState: Bundle?) {

        // Replaces the process-wide default handler. On an uncaught exception it marks the last
        // session as crashed, stores a session count of 1 and then passes on to the previous handler.
        val previousHandler = crashHandlerBeforeApp
        // It delegates to crashHandlerBeforeApp, not to the current default, so installing it
        // again from another activity replaces the earlier handler instead of stacking on it.
        Thread.setDefaultUncaughtExceptionHandler( object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
                appStorage.storeLastSessionCrash(true)
                appStorage.storeCountLastSessions(1)
                previousHandler?.uncaughtException(thread, throwable)
            }
        })

        // The bound toolbar must become the support action bar before supportActionBar is read
        // below; up arrow, home button and title are then all turned off.
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false)
            ab.setHomeButtonEnabled(false)
            ab.setDisplayShowTitleEnabled(false)
        }

        val intent = intent
        processIntent(intent)
    }

    /**
     * An intent delivered to the running activity is routed again, so its FRAGMENT extra swaps the
     * screen; the activity's intent property is not updated here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processIntent(intent)
    }

    // BaseActivity overrides
    // ---------------------------------------------------------------------------------------------------------------------------------------



    override fun setTitle(text: CharSequence) {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Home triggers back, but the return value still comes from super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both setTitle overloads are empty, so the translated title that selectFragment passes in
     * never reaches the toolbar.
     */
    override fun setTitle(textID: Int) {

    }


    override fun onPause() {
        super.onPause()
        disposable.clear()
    }

    /**
     * FEED and PLAY_VIDEO_MODAL need a non-null bundle because of data!!. WEB builds a view only
     * when a "URL" string is present. LOGIN accepts a missing bundle or "ITEM" and passes null on.
     * Other screens and non-ScreenName values leave view null.
     */
    override fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean, animation: FragmentAnimation?) {

        if(fragmentName is ScreenName) {
            var view: BaseView<*, *, *>? = null
            when (fragmentName) {
                ScreenName.FEED -> view = FeedView.getInstance(data!!)
                ScreenName.WEB -> if (data?.getString("URL") != null)
                    view = OttWebView.newInstance(data.getString("URL"))
                ScreenName.LOGIN -> {
                    var item : Item? = null
                    if (data != null) item = data.getParcelable("ITEM")
                    view = LoginView.getInstance(item)
                }
                ScreenName.PLAY_VIDEO_MODAL -> view = PlayVideoModalView.getInstance(data!!)
                else -> {
                }
            }
            // Assigned even when null, so an unmatched screen clears the field and no transaction
            // runs; the local copy lets the null check smart-cast.
            fragment = view

            val fragment = this.fragment
            if (fragment != null) {
                setTitle(translator.apply(fragment.getTitleRes()))
                setFragment(fragment, addToBackStack, animation)
            }
        }

    }
}
