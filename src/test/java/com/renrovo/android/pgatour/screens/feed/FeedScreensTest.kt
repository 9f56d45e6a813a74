package com.renrovo.android.pgatour.screens.feed

import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.activities.TranslucentActivity
import com.renrovo.android.pgatour.screens.ScreenName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A feed screen on the stand-in's feeds/home: its sections, categories and items of each display
 * type render, and a click routes by the item's link.
 */
@RunWith(RobolectricTestRunner::class)
class FeedScreensTest {

    private val harness = FeedHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun homeFeedRendersItsSectionsAndItems() {
        val texts = StartApp.texts(harness.start().openFeed("/feeds/home").window.decorView)
        // a top editorial, a tournament category of video items (live and on demand) and a button
        for (shown in listOf("The Open Championship", "17 - 20 Dec", "Schedule", "The Open", "Final round live", "Live",
                "Round three highlights", "Highlights", "12:34", "More videos"))
            assertTrue("$shown in $texts", texts.contains(shown))
    }

    @Test
    fun itemClicksRouteByTheirLinks() {
        val feed = harness.start().openFeed("/feeds/home")
        // d3:action:feed:open opens the linked feed
        harness.click(feed, "More videos")!!.let {
            assertEquals(AppBarActivity::class.java.name, it.component?.className)
            assertEquals(ScreenName.FEED, it.getSerializableExtra("FRAGMENT"))
            assertEquals(harness.backend.baseUrl + "/feeds/videos", it.getStringExtra("URL"))
        }
        // d3:actions:feed:open:video:modal opens the play-video modal
        harness.click(feed, "Round three highlights")!!.let {
            assertEquals(ModalAppBarActivity::class.java.name, it.component?.className)
            assertEquals(ScreenName.PLAY_VIDEO_MODAL, it.getSerializableExtra("FRAGMENT"))
            assertEquals(harness.backend.baseUrl + "/feeds/video-modal", it.getStringExtra("URL"))
        }
        // the schedule button of a top editorial opens the schedule overlay for a result
        harness.click(feed, "Schedule")!!.let {
            assertEquals(TranslucentActivity::class.java.name, it.component?.className)
            assertEquals(ScreenName.FEED, it.getSerializableExtra("FRAGMENT"))
            assertEquals(harness.backend.baseUrl + "/feeds/schedule-overlay", it.getStringExtra("URL"))
        }
    }

    @Test
    fun scheduleRowsWithoutAStateTagRender() {
        // an event that is neither replay, live nor upcoming, on the schedule and on a tournament's overlay
        harness.backend.handle("/feeds/schedule") { _, _ -> 200 to harness.backend.document("feeds/schedule")!!.replace("\"tags\": [\"isLive\"],", "") }
        harness.backend.handle("/feeds/schedule-overlay") { _, _ -> 200 to harness.backend.document("feeds/schedule-overlay")!!.replace("\"tags\": [\"isReplay\"],", "") }
        harness.start()
        assertTrue(StartApp.texts(harness.openFeed("/feeds/schedule").window.decorView).contains("The Open Championship"))
        assertTrue(StartApp.texts(harness.openFeed("/feeds/schedule-overlay").window.decorView).contains("Round 3"))
    }
}
