/*
 * Plays one on-demand video through PlayerHarness and the shared test backend. It waits for
 * playback, then uses reachTheEnd to seek near the end so the recommendation layer appears, and
 * checks the layer's two actions in turn. The lambda is reused, so the second pass starts from the
 * restarted video and has to bring the layer up again before the next-title tap is tried.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job: near the end of an on-demand video the recommendations offer "watch again" and the feed's next video. */
@RunWith(RobolectricTestRunner::class)
class RecommendationsTest : PlayerHarness.BackendTest() {
    @Test
    fun watchAgainRestartsAndNextSwitchesToTheFeedsNextVideo() {
        val fragment = PlayerHarness.open(backend, "diva/recommendation/settings.xml", "21")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        val player = engine.mediaPlayerService
        idleUntil { player.state == State.PLAYING }
        // The views are looked up once, after playback starts, and the same instances are polled
        // in both passes.
        val layer = activity.findViewById<View>(R.id.recommendation_layer)
        val next = activity.findViewById<TextView>(R.id.recommendation_portrait_text_next_title)
        // Seeking to duration minus 9000 ms puts the position nine seconds before the end; for a
        // 60 000 ms video that is 51 000 ms. The wait needs both the layer and the next-title text
        // to be visible.
        val reachTheEnd = {
            player.seekTo(player.duration - 9000)
            idleUntil { layer.visibility == View.VISIBLE && next.visibility == View.VISIBLE }
        }

        reachTheEnd()
        // The feed's first item is the video itself: the next one is the feed's second.
        assertEquals("Watch next: Round two", next.text.toString())
        activity.findViewById<View>(R.id.recommendation_portrait_text_watchagain).performClick()
        // Watch again must hide the layer and resume playback. A position under 5000 ms shows the
        // video started over rather than going on from near its end.
        idleUntil(100) { layer.visibility == View.GONE && player.state == State.PLAYING }
        assertTrue("position ${player.currentTime}", player.currentTime < 5000)

        reachTheEnd()
        // Tapping the title loads video 22. Its title has to match the text the layer showed, and
        // the layer must stay hidden for the new video.
        next.performClick()
        idleUntil { engine.videoDataService.videoData?.videoId == "22" && player.state == State.PLAYING }
        assertEquals("Round two", engine.videoDataService.videoData?.title)
        assertEquals(View.GONE, layer.visibility)
    }
}
