/*
 * Hosts the app's screens under a fixed toolbar. On create it installs a crash handler that
 * records the crash in appStorage. It then sets up the toolbar and routes the intent's "FRAGMENT"
 * extra into selectFragment. selectFragment maps a ScreenName to a view, adjusts the home icon and
 * header logo, sets the title and shows the fragment. onNewIntent repeats the same routing. The
 * hardware back key and the toolbar home button both go through handleBackPress, so the topmost
 * fragment is checked first either way.
 */
package com.renrovo.android.pgatour.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.utils.dpToPx
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedView
import com.renrovo.android.pgatour.screens.onboarding.OnBoardingView
import com.renrovo.android.pgatour.screens.partners.PrincliplePartnersView
import com.renrovo.android.pgatour.screens.pgawebview.PgaWebView
import com.renrovo.android.pgatour.screens.restorepassword.RestorePasswordView
import com.renrovo.android.pgatour.utils.getCustomColor
import io.reactivex.disposables.CompositeDisposable

/**
 * Open so that other activities can reuse the toolbar and screen routing.
 */
open class AppBarActivity : AnalyticsActivity() {

    private val disposable: CompositeDisposable = CompositeDisposable()

    override fun onCreateActivity(savedInstanceState: Bundle?) {

        // Marks the last session as crashed and resets the session count to 1, so the next launch
        // can see it, then passes the crash on to the earlier handler.
        val previousHandler = crashHandlerBeforeApp
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            appStorage.storeLastSessionCrash(true)
            appStorage.storeCountLastSessions(1)
            previousHandler?.uncaughtException(thread, throwable)
        }

        // The toolbar must be set as the action bar first, or supportActionBar would be null in
        // the block below and in selectFragment.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        findViewById<AppBarLayout>(R.id.appbarlayout).setBackgroundColor(applicationContext.getCustomColor(R.color.colorPrimary))

        // Routing runs after the action bar exists because selectFragment changes its home
        // indicator.
        processIntent(intent)

        // Blanks the Toolbar's own title. The visible title is the separate toolbar_title TextView
        // set through setTitle.
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    private fun showHeaderLogo() {
        findViewById<ImageView>(R.id.header_logo).visibility = View.VISIBLE
    }

    override val contentViewId: Int get() = com.renrovo.android.pgatour.R.layout.container_fixed_appbar

    /**
     * Does nothing when the intent has no extras or no screen name. The first screen is never
     * added to the back stack.
     */
    private fun processIntent(intent: Intent) {
        val extras = intent.extras
        extras?.let {
            val afn = extractFragmentName(extras)
            if (afn != null) {
                selectFragment(afn, extras, false)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent, such as the OPEN_IN_WEBVIEW check,
        // see the new extras.
        setIntent(intent)
        processIntent(intent)
    }

    /**
     * Accepts the extra either as a String, which is looked up through ScreenName.getByName, or as
     * a ScreenName, which is used as is. An absent key gives null.
     */
    private fun extractFragmentName(extras: Bundle): ScreenName? {
        return if (extras.containsKey("FRAGMENT"))
            if (extras.get("FRAGMENT") != null && extras.get("FRAGMENT") !is ScreenName) {
                ScreenName.getByName(extras.get("FRAGMENT") as String)
            } else {
                extras.get("FRAGMENT") as ScreenName
            }
        else
            null
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    private fun handleBackPress() {
        // Only the topmost fragment decides. OnBoardingView handles back itself, and any other
        // fragment, or none, gets the default behaviour.
        val f = supportFragmentManager.fragments.lastOrNull() ?: return super.onBackPressed()
        when(f){
            is OnBoardingView -> {
                // OnBoardingView decides for itself whether to close or step back.
                f.closeOrGoBack()
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        disposable.clear()
    }

    /**
     * An IScreen that is not a ScreenName is ignored. A name with no branch, or WEB without a
     * "URL" string, yields null, and nothing is shown.
     */
    override fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean, animation: FragmentAnimation?) {

        if (fragmentName is ScreenName) {
            findViewById<Toolbar>(R.id.toolbar).title = ""

            val view: BaseView<*, *, *>? = when(fragmentName) {
                // FEED, ONBOARDING, SUBSCRIBE and RESTOREPASSWORD all need a non-null bundle.
                ScreenName.FEED -> FeedView.getInstance(data!!)
                ScreenName.WEB -> {
                    val webFragment = data?.run {
                        getString("URL")
                    }
                    webFragment?.let {
                        setHomeHideBackArrowIcon(true)
                        // The second argument is true only when the current intent lacks the
                        // OPEN_IN_WEBVIEW extra.
                        PgaWebView.newInstance(it, !intent.hasExtra("OPEN_IN_WEBVIEW"))
                    }
                }
                ScreenName.ONBOARDING -> {
                    supportActionBar?.let {
                        setHomeHideBackArrowIcon(true)
                    }
                    showHeaderLogo()
                    OnBoardingView.getInstance(data!!)
                }
                // Reuses the onboarding view, with "SOFT_ENTITLEMENT_FAILED" set to true in the
                // bundle.
                ScreenName.SUBSCRIBE -> {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.close)
                    showHeaderLogo()
                    data?.putBoolean("SOFT_ENTITLEMENT_FAILED", true)
                    OnBoardingView.getInstance(data!!)
                }
                ScreenName.RESTOREPASSWORD -> RestorePasswordView.getInstance(data!!)
                ScreenName.PRINCLIPLE_PARTNERS -> {
                    setHomeHideBackArrowIcon(true)
                    PrincliplePartnersView.getInstance()
                }
                else -> null
            }

            // Assigned even when null, so the previous fragment reference is dropped on an
            // unmatched screen.
            fragment = view
            fragment?.let {
                // The title resource comes from the view and is passed through the translator
                // before display.
                setTitle(translator.apply(it.getTitleRes()))
                setFragment(it, addToBackStack, animation)
            }
        }
    }

    /**
     * true shows the close icon and false shows the back arrow.
     */
    fun setHomeHideBackArrowIcon(show: Boolean) {
        supportActionBar?.let {
            it.setHomeAsUpIndicator(if (show) R.drawable.close else R.drawable.back)
        }
    }

    /**
     * Intentionally empty, so no view binding happens here.
     */
    override fun startButterKnife() {
    }

    override fun setTitle(text: CharSequence) {
        findViewById<TextView>(R.id.toolbar_title).text = text.toString()
    }

    fun setTitleResizeLayout(text: String){
        findViewById<FrameLayout>(R.id.toolbar_container).apply {
            // Grows the toolbar container to 98 dp, converted to pixels, before the title is set.
            layoutParams.height = dpToPx(context, 98)
            requestLayout()
        }
        setTitle(text)
    }

    override fun setTitle(textID: Int) {
        findViewById<TextView>(R.id.toolbar_title).text = resources.getString(textID)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            handleBackPress()
        }
        // The home button runs handleBackPress and still falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

}
