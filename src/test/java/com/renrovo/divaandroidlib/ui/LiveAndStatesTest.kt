package com.renrovo.divaandroidlib.ui

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job: the controls on a live video (it plays on, live edge and the go-live switch), while buffering and on a player error. */
@RunWith(RobolectricTestRunner::class)
class LiveAndStatesTest : PlayerHarness.BackendTest() {
    @Test
    fun goingBackOnALiveVideoOffersGoLiveWhichReturnsToTheEdge() {
        // Video 45 is live: a 60 s window with no end.
        val host = PlayerHarness.Listener()
        val fragment = PlayerHarness.open(backend, videoId = "45", listener = host)
        val player = fragment.engine!!.mediaPlayerService
        val root = fragment.view!!
        idleUntil { player.state == State.PLAYING && player.duration > 0 }
        val label = root.findViewById<TextView>(R.id.switchLiveStateLabel)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.control_bar_live).visibility)
        assertEquals(StreamingType.LIVE_SYNC, player.streamingType)
        assertEquals("LIVE", label.text.toString())

        // It plays on, its hold-back (three 10 s segments) behind the edge, past the first ticks, and
        // again after pause and play: the player stays open.
        val playPause = root.findViewById<View>(R.id.play_pause_button)
        val clock = SystemClock.uptimeMillis()
        idleUntil { SystemClock.uptimeMillis() > clock + 3000 }
        assertEquals(State.PLAYING, player.state)
        playPause.performClick()
        idleUntil { player.state == State.PAUSED }
        playPause.performClick()
        idleUntil { player.state == State.PLAYING }
        assertEquals(State.PLAYING, player.state)
        assertEquals(0, host.exits)

        // Two steps of 10 s back leave the live edge.
        repeat(2) {
            val at = player.currentTime
            root.findViewById<View>(R.id.seek_prev_button).performClick()
            idleUntil { player.currentTime < at - 5000 }
        }
        idleUntil { player.streamingType == StreamingType.LIVE_ASYNC }
        assertEquals(StreamingType.LIVE_ASYNC, player.streamingType)
        assertEquals("GO LIVE", label.text.toString())

        root.findViewById<View>(R.id.switchLiveState).performClick()
        idleUntil { player.streamingType == StreamingType.LIVE_SYNC }
        assertEquals("LIVE", label.text.toString())
        assertEquals(30000.0, (player.duration - player.currentTime).toDouble(), 1000.0)
    }

    @Test
    fun theLoaderShowsWhileBufferingAndAVideoThatFailsShowsItsError() {
        // Video 47's playlist is gone from the server.
        val fragment = PlayerHarness.open(backend, videoId = "47")
        val engine = fragment.engine!!
        val root = fragment.view!!
        val loader = root.findViewById<View>(R.id.loader)
        val loaderWhile = mutableMapOf<State, Int>()
        engine.mediaPlayerService.stateChanged.subscribe(this) { loaderWhile[it.second] = loader.visibility }
        val errorView = root.findViewById<View>(R.id.error_popup)
        idleUntil { errorView.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, loaderWhile[State.BUFFERING])
        assertEquals("This video is not working or not available in your region",
                errorView.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("OK", errorView.findViewById<TextView>(R.id.button).text.toString())
    }
}
