package com.renrovo.android.pgatour.screens.feed

import android.support.v4.widget.SwipeRefreshLayout
import com.renrovo.android.pgatour.StartApp
import com.renrovo.ottframework.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A feed screen loads its feed again on a pull and on the timer its metadata sets; the changed document shows. */
@RunWith(RobolectricTestRunner::class)
class FeedRefreshTest {

    private val harness = FeedHarness()
    @Volatile private var round = "one"

    @After
    fun stop() = harness.stop()

    @Test
    fun pullToRefreshAndTheTimerShowTheChangedFeed() {
        harness.backend.handle("/feeds/live") { _, _ -> 200 to harness.backend.document("feeds/live")!!.replace("Round one", "Round $round") }
        val feed = harness.start().openFeed("/feeds/live")
        assertTrue(StartApp.texts(feed.window.decorView).contains("Round one under way"))

        // a pull: the layout's listener, as the gesture calls it
        round = "two"
        val pull = feed.findViewById<SwipeRefreshLayout>(R.id.feed_refresh_layout)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(StartApp.waitFor(30) { StartApp.texts(feed.window.decorView).contains("Round two under way") })

        // the feed's refreshInterval (5 s) loads it again with no gesture
        round = "three"
        assertTrue(StartApp.waitFor(30) { StartApp.texts(feed.window.decorView).contains("Round three under way") })
    }
}
