/*
 * Shows one screen, picked from the launching intent, over an optional bitmap window background.
 * Each intent goes through processIntent, both at creation and when it arrives later through
 * onNewIntent. processIntent sets the background from the BACKGROUND extra and turns the FRAGMENT
 * extra into a ScreenName for selectFragment. selectFragment builds the view for FEED, CALENDAR or
 * WEB, stores it in the inherited fragment field, then sets the translated title and shows it.
 */
package com.renrovo.android.pgatour.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.base.screens.webview.OttWebView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.TranslucentFeedView
import com.renrovo.android.pgatour.views.TranslucentCalendarView
import io.reactivex.disposables.CompositeDisposable

class TranslucentActivity : AnalyticsActivity() {

    companion object {
        /**
         * Extra key whose Parcelable Bitmap, when present, becomes the window background.
         */
        const val BACKGROUND = "BACKGROUND"
    }

    private val disposable = CompositeDisposable()

    override val contentViewId = R.layout.activity_traslucent

    // The "FRAGMENT" extra holds either a ScreenName or its name as a String.
    private fun extractFragmentName(bundle: Bundle): ScreenName? {
        var screen: ScreenName? = null

        if (bundle.containsKey("FRAGMENT")) {
            val fr = bundle.get("FRAGMENT")
            // A non-null value that is not already a ScreenName is cast to String and looked up by
            // name.
            screen = if (fr !is ScreenName && fr != null) {
                ScreenName.getByName(fr as String)
            } else {
                bundle.get("FRAGMENT") as ScreenName
            }
        }

        return screen
    }

    private fun processIntent(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            val background = extras.getParcelable<Bitmap>(BACKGROUND)
            if (background != null) {
                // Wrapping the bitmap in a BitmapDrawable with the activity's resources ties its
                // scaling to the screen density.
                window.setBackgroundDrawable(BitmapDrawable(resources, background))
            }

            val fragmentName = extractFragmentName(extras)
            if (fragmentName != null) {
                selectFragment(fragmentName, extras, false)
            }
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // Wraps the process-wide handler, so an uncaught exception on any thread records a
        // crash and sets the session count to 1 before the earlier handler runs.
        val previousHandler = crashHandlerBeforeApp
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            appStorage.storeLastSessionCrash(true)
            appStorage.storeCountLastSessions(1)
            previousHandler?.uncaughtException(thread, throwable)
        }
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
        val intent = intent
        processIntent(intent)
    }

    /**
     * Empty override, so this activity sets no orientation of its own.
     */
    override fun setOrientation() {
        // do nothing
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to a running instance get the same background and screen selection, so
        // the shown screen can change without a new activity.
        processIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // clear disposes the current subscriptions but leaves the container usable for ones added
        // after a resume.
        disposable.clear()
    }

    override fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean, animation: FragmentAnimation?) {
        var fragment: BaseView<*, *, *>? = null
        if (fragmentName is ScreenName) {
            when (fragmentName) {
                ScreenName.FEED -> {

                    // FEED and CALENDAR need a non-null data bundle, because the !! throws on
                    // null.
                    fragment = TranslucentFeedView.getInstance(data!!)
                }
                ScreenName.CALENDAR -> fragment = TranslucentCalendarView.getInstance(data!!)
                ScreenName.WEB -> {
                    val url = data?.getString("URL")
                    // A WEB request without a URL string leaves fragment null, so the current view
                    // stays as it is.
                    if (url != null) {
                        fragment = OttWebView.newInstance(url)
                    }
                }
                else -> {
                }
            }

            // The field is assigned even when null, which drops any previously stored view.
            this.fragment = fragment
            // Copying the field to a local lets the null check smart-cast it for the calls below.
            val current = this.fragment
            if (current != null) {
                // The title comes from the view's title resource, passed through the translator.
                setTitle(translator.apply(current.getTitleRes()))
                setFragment(current, addToBackStack, animation)
            }
        }
    }
}
