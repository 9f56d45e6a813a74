package com.renrovo.divaandroidlib.ui

import android.view.View
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.StandInBackend

/** Job: near the end of an on-demand video the recommendations offer "watch again" and the feed's next video. */
@RunWith(RobolectricTestRunner::class)
class RecommendationsTest {
    private lateinit var backend: StandInBackend

    @Before
    fun start() {
        backend = StandInBackend(File("stubs/standin/backend/data")).start()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun watchAgainRestartsAndNextSwitchesToTheFeedsNextVideo() {
        val fragment = PlayerHarness.open(backend, "diva/recommendation/settings.xml", "21")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        val player = engine.mediaPlayerService
        PlayerHarness.idleUntil { player.state == State.PLAYING }
        val layer = activity.findViewById<View>(R.id.recommendation_layer)
        val next = activity.findViewById<TextView>(R.id.recommendation_portrait_text_next_title)
        val reachTheEnd = {
            player.seekTo(player.duration - 9000)
            PlayerHarness.idleUntil { layer.visibility == View.VISIBLE && next.visibility == View.VISIBLE }
        }

        reachTheEnd()
        // The feed's first item is the video itself: the next one is the feed's second.
        assertEquals("Watch next: Round two", next.text.toString())
        activity.findViewById<View>(R.id.recommendation_portrait_text_watchagain).performClick()
        PlayerHarness.idleUntil(100) { layer.visibility == View.GONE && player.state == State.PLAYING }
        assertTrue("position ${player.currentTime}", player.currentTime < 5000)

        reachTheEnd()
        next.performClick()
        PlayerHarness.idleUntil { engine.videoDataService.videoData?.videoId == "22" && player.state == State.PLAYING }
        assertEquals("Round two", engine.videoDataService.videoData?.title)
        assertEquals(View.GONE, layer.visibility)
    }
}
