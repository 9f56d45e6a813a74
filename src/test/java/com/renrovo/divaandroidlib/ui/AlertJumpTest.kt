package com.renrovo.divaandroidlib.ui

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Job: an alert polled from the alerts feed appears over the playing video; opening it jumps to the
 * alert's video at its seek time, where a back alert appears that returns to where the user was.
 */
@RunWith(RobolectricTestRunner::class)
class AlertJumpTest : PlayerHarness.BackendTest() {
    @Test
    fun openingAnAlertJumpsToItsVideoAndTheBackAlertReturns() {
        val fragment = PlayerHarness.open(backend, "diva/alerts/settings.xml", "10")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        val player = engine.mediaPlayerService
        val title = { activity.findViewById<TextView>(R.id.alert_title) }
        val subtitle = { activity.findViewById<TextView>(R.id.alert_subtitle) }
        val open = { activity.findViewById<View>(R.id.alert_open) }
        val cast = { activity.findViewById<View>(R.id.chromecast_button) }

        // Before any alert the empty card is out of sight: a tap on the header's cast button opens its route chooser.
        idleUntil(50) { cast()?.isShown == true && cast().width > 0 }
        val at = IntArray(2).also { cast().getLocationInWindow(it) }.map { it + cast().width / 2f }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0], at[1], 0)) }
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("the cast button took the tap", ShadowDialog.getLatestDialog()?.isShowing == true)
        ShadowDialog.getLatestDialog().dismiss()

        idleUntil { player.state == State.PLAYING && title().text == "Eagle on the ninth" }
        assertEquals("Eagle on the ninth", title().text)
        assertEquals("2:10 Round two", subtitle().text)

        // Opening it plays video 11 from the alert's seek time (30 s in).
        idleUntil { player.currentTime > 3000 }
        val left = player.currentTime
        open().performClick()
        idleUntil { engine.videoDataService.videoData?.videoId == "11" && player.state == State.PLAYING && player.currentTime in 30000L..33000L }
        assertEquals("11", engine.videoDataService.videoData?.videoId)
        assertTrue("position ${player.currentTime}", player.currentTime in 30000L..33000L)

        // The back alert names the video the user came from and returns there.
        idleUntil { PlayByPlayBodyAlert.isAlertBack(engine.alertsService.currentPbp?.body as? PlayByPlayBodyAlert) }
        assertEquals("Back to where you were", title().text)
        assertEquals("Round one", subtitle().text)
        open().performClick()
        val back = left - 1000..left + 3000
        idleUntil { engine.videoDataService.videoData?.videoId == "10" && player.state == State.PLAYING && player.currentTime in back }
        assertEquals("10", engine.videoDataService.videoData?.videoId)
        // The way back is a deep link to the second the user left.
        assertTrue("position ${player.currentTime} left at $left", player.currentTime in back)
    }
}
