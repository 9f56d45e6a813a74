/*
 * Opens a multistream video in landscape, set by the Config qualifier, and works the
 * ControlMultistreamView panel. The first test waits for the feed's two streams and some playback,
 * opens the panel by its icon, picks the second stream, and checks the new video and where it
 * resumed. The second test opens and closes the panel and reads the overlay_open and overlay_close
 * messages that ShadowLog records under the DivaAndroidLib tag.
 */
package com.renrovo.divaandroidlib.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Job: a multistream video lists the streams of its MRSS feed in the side panel the controls open;
 * picking one switches to that stream at the same time.
 */
@RunWith(RobolectricTestRunner::class)
class MultistreamSwitchTest : PlayerHarness.BackendTest() {
    @Test
    @Config(qualifiers = "land")
    fun pickingAStreamOfTheFeedSwitchesToItAtTheSameTime() {
        val fragment = PlayerHarness.open(backend, "diva/multistream/settings.xml", "20")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        val player = engine.mediaPlayerService
        val panel = activity.findViewById<ControlMultistreamView>(R.id.control_multistream)
        val list = panel.findViewById<ListView>(R.id.list)
        // Waiting until more than 5000 ms have played makes the left position large enough that
        // the range check below rules out a restart from zero.
        idleUntil { player.state == State.PLAYING && list.adapter?.count == 2 && player.currentTime > 5000 }
        val titles = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.description).text }
        assertEquals(listOf("Main feed", "Featured group"), titles)

        activity.findViewById<View>(R.id.multistream_open_icon).performClick()
        idleUntil { engine.uiService.multistreamIsOpen }
        assertTrue(engine.uiService.multistreamIsOpen)

        val left = player.currentTime
        // Index 1 is the second row, "Featured group", whose video id 21 is awaited next.
        list.adapter.getView(1, null, list).performClick()
        idleUntil { engine.videoDataService.videoData?.videoId == "21" && player.state == State.PLAYING }
        // Example: left at 7421 gives the accepted range 7000..10421. The 3000 ms of upper slack
        // covers the playback that goes on while the switch loads.
        assertEquals("Featured group", engine.videoDataService.videoData?.title)
        // The switch's deep link is a UTC time to the second, so the stream resumes at the start of that second.
        assertTrue("position ${player.currentTime} left at $left", player.currentTime in left / 1000 * 1000..left + 3000)
    }

    @Test
    @Config(qualifiers = "land")
    fun closingTheStreamListReportsTheOverlayClose() {
        val fragment = PlayerHarness.open(backend, "diva/multistream/settings.xml", "20")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        val panel = activity.findViewById<ControlMultistreamView>(R.id.control_multistream)
        idleUntil { engine.mediaPlayerService.state == State.PLAYING && panel.findViewById<ListView>(R.id.list).adapter?.count == 2 }
        activity.findViewById<View>(R.id.multistream_open_icon).performClick()
        idleUntil { engine.uiService.multistreamIsOpen }
        // tracked is a lambda, so each call reads the log messages recorded up to that moment.
        val tracked = { ShadowLog.getLogsForTag("DivaAndroidLib").map { it.msg } }
        assertTrue(tracked().contains("overlay_open"))

        // A tap on the open panel's handle closes it.
        val handle = panel.findViewById<View>(R.id.multistream_handle)
        // Down and up are sent straight to the handle at the same point, 50 ms apart, which forms
        // a tap on it.
        val now = SystemClock.uptimeMillis()
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Waiting for the panel to report closed, before reading the log, makes sure the close has
        // been handled first.
        idleUntil { !engine.uiService.multistreamIsOpen }
        assertTrue(tracked().contains("overlay_close"))
    }
}
