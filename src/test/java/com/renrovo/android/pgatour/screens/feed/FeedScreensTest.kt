package com.renrovo.android.pgatour.screens.feed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.pgatour.BACKEND_HOST_SETTING
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.activities.TranslucentActivity
import com.renrovo.android.pgatour.activities.SplashActivity
import org.robolectric.Shadows.shadowOf
import com.renrovo.android.pgatour.screens.ScreenName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.StandInBackend
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * A feed screen on the stand-in's feeds/home: its sections, categories and items of each display
 * type render, and a click routes by the item's link.
 */
@RunWith(RobolectricTestRunner::class)
class FeedScreensTest {

    private val backend = StandInBackend(File("stubs/standin/backend/data")).start()

    @Before
    fun start() {
        System.setProperty(BACKEND_HOST_SETTING, backend.baseUrl)
        // the splash loads and keeps the configuration, then asks for the home screen
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        StartApp.waitFor(30) { shadowOf(app).nextStartedActivity?.component?.className == StartApp.MAIN }
    }

    @After
    fun stop() {
        System.clearProperty(BACKEND_HOST_SETTING)
        backend.stop()
    }

    private fun openFeed(path: String): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AppBarActivity::class.java)
                .putExtra("FRAGMENT", ScreenName.FEED).putExtra("URL", backend.baseUrl + path)
        val activity = Robolectric.buildActivity(AppBarActivity::class.java, intent).setup().get()
        StartApp.waitFor(20) { StartApp.texts(activity.window.decorView).size > 3 }
        return activity
    }

    @Test
    fun homeFeedRendersItsSectionsAndItems() {
        val texts = StartApp.texts(openFeed("/feeds/home").window.decorView)
        // a top editorial, a tournament category of video items (live and on demand) and a button
        for (shown in listOf("The Open Championship", "17 - 20 Dec", "Schedule", "The Open", "Final round live", "Live",
                "Round three highlights", "Highlights", "12:34", "More videos"))
            assertTrue("$shown in $texts", texts.contains(shown))
    }

    /** Clicks the nearest clickable view around [text] and gives the screen that this starts. */
    private fun click(feed: Activity, text: String): Intent {
        var view: View? = find(feed.window.decorView, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        var started: Intent? = null
        StartApp.waitFor(20) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    @Test
    fun itemClicksRouteByTheirLinks() {
        val feed = openFeed("/feeds/home")
        // d3:action:feed:open opens the linked feed
        click(feed, "More videos").let {
            assertEquals(AppBarActivity::class.java.name, it.component?.className)
            assertEquals(ScreenName.FEED, it.getSerializableExtra("FRAGMENT"))
            assertEquals(backend.baseUrl + "/feeds/videos", it.getStringExtra("URL"))
        }
        // d3:actions:feed:open:video:modal opens the play-video modal
        click(feed, "Round three highlights").let {
            assertEquals(ModalAppBarActivity::class.java.name, it.component?.className)
            assertEquals(ScreenName.PLAY_VIDEO_MODAL, it.getSerializableExtra("FRAGMENT"))
            assertEquals(backend.baseUrl + "/feeds/video-modal", it.getStringExtra("URL"))
        }
        // the schedule button of a top editorial opens the schedule overlay for a result
        click(feed, "Schedule").let {
            assertEquals(TranslucentActivity::class.java.name, it.component?.className)
            assertEquals(ScreenName.FEED, it.getSerializableExtra("FRAGMENT"))
            assertEquals(backend.baseUrl + "/feeds/schedule-overlay", it.getStringExtra("URL"))
        }
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
