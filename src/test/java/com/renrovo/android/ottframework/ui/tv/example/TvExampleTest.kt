/*
 * Runs the TV example activity in Robolectric against a local backend that serves the TV
 * documents. Each test first routes IO scheduling onto the calling thread, loads the app
 * configuration through AppStartInteractor and waits for it, then builds the activity. The key,
 * click and lookup helpers all end in settle, so every assertion sees the screen after the main
 * looper has gone quiet. The tests then assert the tabs, rows, focus, player launch, error screen
 * and dialog produced by those documents.
 */
package com.renrovo.android.ottframework.ui.tv.example

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.android.ottframework.core.interactors.AppStartInteractor
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.android.ottframework.ui.tv.TvCustomViewPager
import com.renrovo.android.ottframework.ui.tv.leanback.view.TvErrorFragment
import com.renrovo.android.ottframework.ui.tv.leanback.view.TvFilterView
import com.renrovo.ottframework.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.backend.StandInBackend
import java.io.File
import java.time.Duration

/** The TV example (TvExample.kt) on the stand-in backend's TV documents: pager, feeds, error screen and dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TvExampleApp::class, qualifiers = "w960dp-h540dp-land-xhdpi")
class TvExampleTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own backend, and stop()
     * shuts it down.
     */
    private val backend = StandInBackend(File("stubs/standin/backend/data")).start()
    /**
     * Holds the last step reported by the start, used only in the failure messages.
     */
    private var lastProgress = 0
    private lateinit var controller: ActivityController<TvExampleActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        // IO work runs synchronously on the thread that schedules it; stop() resets this hook.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val app = RuntimeEnvironment.getApplication() as TvExampleApp
        var started = false
        var failure: Throwable? = null
        AppStartInteractor(object : AppStartInteractor.AppStartListener {
            override fun setProgress(progress: Int) { lastProgress = progress }
            override fun onSuccess() { started = true }
            override fun onUpdateNeeded() { failure = AssertionError("update needed") }
            override fun onOptionalUpdate() { failure = AssertionError("optional update") }
            override fun onError(error: Throwable) { failure = error }
            override fun onCriticalError(error: Throwable?) { failure = error ?: AssertionError("critical error") }
        }, app.kodein).loadConfig("${backend.baseUrl}/tv/config", 1)
        // Waits for success or any failure callback. settle gives up quietly after its rounds,
        // which is why the assertions below still check both outcomes.
        settle { started || failure != null }
        // A failure is rethrown with the step it was reached at, for example "the start failed at
        // step 40" if 40 was the last progress reported.
        failure?.let { throw AssertionError("the start failed at step $lastProgress", it) }
        assertTrue("the start stopped at step $lastProgress", started)
        // setup() takes the activity through create, start and resume, which opens the pager.
        controller = Robolectric.buildActivity(TvExampleActivity::class.java).setup()
        settle()
    }

    @After
    fun stop() {
        RxJavaPlugins.reset()
        backend.stop()
    }

    /** Runs the main looper until it has had nothing to do for a while (feeds are parsed on other threads). */
    private fun settle(done: () -> Boolean = { true }) {
        // quiet counts rounds in a row with an idle looper, and settle returns only once it
        // exceeds 10 and done() holds. With a looper that is always idle, settle returns at the
        // check in the 11th round, after 10 steps of 50 ms looper time. After 300 rounds it
        // returns without any error.
        var quiet = 0
        repeat(300) {
            val looper = shadowOf(Looper.getMainLooper())
            quiet = if (looper.isIdle) quiet + 1 else 0
            if (quiet > 10 && done()) return
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun key(code: Int) {
        // A down and an up event, the way a remote button press arrives.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        settle()
    }

    /**
     * Depth-first list of the non-empty texts of shown TextViews, used both in assertions and in
     * click's error message.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first shown TextView whose text matches exactly, searching depth-first, or null.
     */
    private fun view(text: String, root: View = activity.window.decorView): View? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { view(text, root.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun click(text: String) {
        var v: View? = view(text) ?: throw AssertionError("no \"$text\" on screen: ${texts(activity.window.decorView)}")
        // Climbs to the nearest ancestor with a click listener, since the item holders set it on
        // the card root rather than on the title. The !! throws if no ancestor has one.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        settle()
    }

    /**
     * single() fails unless exactly one pager fragment exists, and its view is the pager that
     * onCreateViewFragment returned.
     */
    private val pager get() = activity.supportFragmentManager.fragments.filterIsInstance<ExamplePagerView>().single().view as TvCustomViewPager
    /**
     * The title inside the focused view, or null if nothing has focus or the focused view has no
     * title.
     */
    private val focusedTitle get() = (activity.window.decorView.findFocus()?.findViewById<TextView>(R.id.card_view_title))?.text?.toString()

    @Test
    fun thePagerHasATabPerMenuPageAndTheDpadMovesBetweenTabsAndRows() {
        val tabs = (0 until activity.tabLayout.tabCount).map {
            activity.tabLayout.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_title_text).text.toString()
        }
        // The tabs follow the order of the menu pages in the backend's documents.
        assertEquals(listOf("Live", "Browse"), tabs)
        assertTrue(activity.isToolbarShowing())

        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(1, pager.currentItem)
        assertTrue("Round 2" in texts(activity.window.decorView))

        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(0, pager.currentItem)

        // down from the tabs: they go, the feed scrolls past the preview rail and its first row takes focus, then the next row
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(!activity.isToolbarShowing())
        assertEquals("Clip one", focusedTitle)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Pick a round", focusedTitle)
        key(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("Clip one", focusedTitle)
    }

    @Test
    fun aFeedShowsItsRowsPreviewsTheFocusedItemAndAClickOpensItsAction() {
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Clips", "Clip one", "More", "Pick a round")))

        // the preview rail: focusing an item plays its preview link
        val videoView = activity.findViewById<VideoView>(R.id.video_view)!!
        val rail = activity.findViewById<ViewGroup>(R.id.rail_recycler_view_with_preview)!!
        rail.getChildAt(1).requestFocus()
        settle()
        // Focusing the second rail item switches the video view to that item's preview.
        assertTrue(videoView.videoUri.toString().endsWith("/tv/media/round2-preview.mp4"))
        assertTrue(videoView.isPlaying)

        // an entitled video opens the player with the item's settings
        click("Clip one")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DivaActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1507, started.requestCode)
        assertEquals("clip-1", started.intent.getParcelableExtra<DivaPlayerConfiguration>("KEY_DIVA_CONFIGURATION")!!.videoId)
        // the player activity opens the player's fragment on that video; the player's exit closes it
        val player = Robolectric.buildActivity(DivaActivity::class.java, started.intent).setup().get()
        val divaFragment = player.supportFragmentManager.findFragmentById(R.id.container) as DivaFragment
        assertEquals("clip-1", divaFragment.engine!!.configuration.videoId)
        // Exiting the player engine is expected to finish its activity.
        divaFragment.engine!!.exit()
        assertTrue(player.isFinishing)

        // the custom feed page: a click opens the linked feed as a screen of its own
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        click("Round 2")
        // The linked feed is opened through the router, so it is the newest fragment rather than a
        // pager page.
        assertTrue(activity.supportFragmentManager.fragments.last() is ExampleFeedView)
        assertTrue("Friday highlights" in texts(activity.window.decorView))
        // its row tagged to be pointed at takes the focus, not the first row
        assertEquals("Leader's interview", focusedTitle)
    }

    @Test
    fun theErrorScreenTheGuidedDialogAndAMissingFeed() {
        // a video the backend refuses: the TV error screen, which back takes away
        click("Clip two (not entitled)")
        val error = activity.supportFragmentManager.findFragmentById(R.id.error_container) as TvErrorFragment
        assertEquals(activity.getString(R.string.error_soft_entitlement), error.message.toString())
        // The refused video must not start the player activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.onBackPressed()
        settle()
        assertNull(activity.errorFragment)

        // the guided-step dialog lists the filter feed's items; a pick opens its feed
        click("Pick a round")
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<TvFilterView>().single()
        assertEquals(listOf("Round 1", "Round 2"), dialog.actions.map { it.title.toString() })
        (view("Round 2", dialog.view!!)!! as Button).performClick()
        settle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is TvFilterView })
        assertTrue("Friday highlights" in texts(activity.window.decorView))

        // a link to a feed the backend doesn't have: the screen says the content is not available
        activity.onBackPressed()
        settle()
        click("Archive")
        // The link points to a feed the backend does not serve, so the error text must appear on
        // screen.
        assertTrue(activity.getString(R.string.error_content_not_available) in texts(activity.window.decorView))
    }
}
