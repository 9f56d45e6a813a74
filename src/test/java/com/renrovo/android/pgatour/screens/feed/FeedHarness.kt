package com.renrovo.android.pgatour.screens.feed

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.BACKEND_HOST_SETTING
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.SplashActivity
import com.renrovo.android.pgatour.screens.ScreenName
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend
import java.io.File

/** The app's job tests' way in: the stand-in backend, the splash up to the home screen (or its start), then a screen opened by its intent. */
class FeedHarness {

    val app = RuntimeEnvironment.getApplication()
    val backend = StandInBackend(File("stubs/standin/backend/data"))

    val storage get() = (app as App).kodein.direct.instance<AppStorage>()

    /** Starts the backend and lets the splash load and keep the configuration, for a guest (the secured store outlives a test). */
    fun start(): FeedHarness {
        storage.clear()
        startBackend()
        StartApp.open(Robolectric.buildActivity(SplashActivity::class.java))
        StartApp.waitFor(30) { shadowOf(app).nextStartedActivity?.component?.className == StartApp.MAIN }
        return this
    }

    /** Starts the backend, then the app from its splash up to the home screen. */
    fun startToHome(): Activity {
        startBackend()
        return StartApp.startToHome(app)!!
    }

    private fun startBackend() {
        backend.start()
        System.setProperty(BACKEND_HOST_SETTING, backend.baseUrl)
    }

    /** Stops the backend; a sign-in goes with the test (the secured store outlives it). */
    fun stop() {
        StartApp.closeAll()
        storage.clear()
        System.clearProperty(BACKEND_HOST_SETTING)
        backend.stop()
    }

    fun <A : Activity> open(activity: Class<A>, screen: ScreenName, url: String? = null): A =
            StartApp.open(Robolectric.buildActivity(activity, Intent(app, activity).putExtra("FRAGMENT", screen).putExtra("URL", url)))

    /** A feed screen on [path] of the backend, once its items show. */
    fun openFeed(path: String): AppBarActivity = open(AppBarActivity::class.java, ScreenName.FEED, backend.baseUrl + path).also { feed ->
        StartApp.waitFor(20) { StartApp.texts(feed.window.decorView).size > 1 }
    }

    /** Scrolls a feed screen down to its last section, as far as [text], which it gives. */
    fun scrollTo(feed: Activity, text: String): View? {
        feed.findViewById<RecyclerView>(R.id.feed_recycler_view).run { scrollToPosition(adapter!!.itemCount - 1) }
        StartApp.waitFor(20) { find(feed.window.decorView, text) != null }
        return find(feed.window.decorView, text)
    }

    /** Clicks the nearest clickable view around [text]; gives the screen this starts, if any. */
    fun click(screen: Activity, text: String, seconds: Int = 20): Intent? {
        var view: View? = find(screen.window.decorView, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        return next(seconds)
    }

    /** The next screen started within [seconds]. */
    fun next(seconds: Int): Intent? {
        var started: Intent? = null
        StartApp.waitFor(seconds) { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started
    }

    companion object {
        /** The texts of the dialogs [activity] shows. */
        fun dialogTexts(activity: FragmentActivity): List<String> =
                activity.supportFragmentManager.fragments.filterIsInstance<android.support.v4.app.DialogFragment>().flatMap { dialog ->
                    (dialog.dialog?.window?.decorView ?: dialog.view)?.let { StartApp.texts(it) }.orEmpty()
                }

        fun find(view: View, text: String): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
            else -> null
        }
    }
}
