/*
 * Hosts a single screen without a toolbar of its own, chosen from each intent's "FRAGMENT" extra
 * and built in selectFragment for FEED, WEB or PROFILE. The launch intent and later ones from
 * onNewIntent both pass through processIntent. The activity also finishes itself when a result
 * comes back for the onboarding request code.
 */
package com.renrovo.android.pgatour.activities

import android.content.Intent
import android.os.Bundle

import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.base.screens.webview.OttWebView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedView
import com.renrovo.android.pgatour.screens.onboarding.OnBoardingRouter
import com.renrovo.android.pgatour.screens.profile.ProfileView

import timber.log.Timber

class NoAppBarActivity : AnalyticsActivity() {

    // Fields
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    private val disposable: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()


    // Common methods
    // ---------------------------------------------------------------------------------------------------------------------------------------

    private fun extractFragmentName(bundle: Bundle) : ScreenName? {
        // Null when the key is missing. A ScreenName value is returned as is; any other non-null
        // value is treated as a name String and resolved through ScreenName.getByName.
        var screenname: ScreenName? = null
        if( bundle.containsKey("FRAGMENT") ) {
            screenname = if (bundle.get("FRAGMENT") != null && bundle.get("FRAGMENT") !is ScreenName) ScreenName.getByName(bundle.get("FRAGMENT") as String?) else bundle.get("FRAGMENT") as ScreenName
        }
        return screenname
    }

    /**
     * Without extras or a resolvable name nothing is shown. Otherwise the whole bundle becomes the
     * screen's data and the screen is not added to the back stack.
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

    override val contentViewId = R.layout.activity_noappbar


    // Events
    // ---------------------------------------------------------------------------------------------------------------------------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the request code is checked, so the activity closes for any result code, a cancel
        // included.
        super.onActivityResult(requestCode, resultCode, data)

        // Close this screen when the profile screen returns
        if(requestCode == OnBoardingRouter.ONBOARDING_REQUEST_CODE) {
            Timber.d("Profile closed")
            finish()
        }
    }


    // BaseActivity override
    // ---------------------------------------------------------------------------------------------------------------------------------------

    override fun onCreateActivity(savedInstanceState: Bundle?) {

        // Replaces the process-wide default handler. On a crash it flags the last session as
        // crashed, stores a session count of 1, then passes the crash to the previous handler.
        val previousHandler = crashHandlerBeforeApp
        // It delegates to crashHandlerBeforeApp rather than to the current default, so each
        // install replaces a handler set by another activity instead of chaining to it.
        Thread.setDefaultUncaughtExceptionHandler( object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
                appStorage.storeLastSessionCrash(true)
                appStorage.storeCountLastSessions(1)
                previousHandler?.uncaughtException(thread, throwable)
            }
        })

        // No toolbar is set in this class, so ab can be null and these settings apply only when an
        // action bar exists; up and home are enabled while the title stays hidden.
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeButtonEnabled(true)
            ab.setDisplayShowTitleEnabled(false)
        }

        val intent = intent
        processIntent(intent)
    }

    /**
     * Lets an already running instance switch screens from a new intent's extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processIntent(intent)
    }


    override fun onPause() {
        super.onPause()
        disposable.clear()
    }


    /**
     * FEED dereferences data with !!, so it needs a bundle. WEB is skipped unless a "URL" string
     * is present, and PROFILE needs no data. Other screens and non-ScreenName values show nothing.
     */
    override fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean, animation: FragmentAnimation?) {

        if(fragmentName is ScreenName) {
            var view: BaseView<*, *, *>? = null
            when (fragmentName) {
                ScreenName.FEED -> view = FeedView.getInstance(data!!)
                ScreenName.WEB -> if (data?.getString("URL") != null)
                    view = OttWebView.newInstance(data.getString("URL"))
                ScreenName.PROFILE -> view = ProfileView.getInstance()
                else -> {
                }
            }
            // Assigned even when null, so an unmatched screen clears the field and setFragment is
            // not called.
            fragment = view

            val fragment = this.fragment
            if (fragment != null) {
                setTitle(translator.apply(fragment.getTitleRes()))
                setFragment(fragment, addToBackStack, animation)
            }
        }

    }
}
