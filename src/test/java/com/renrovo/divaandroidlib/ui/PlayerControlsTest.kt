/*
 * Clicks the play/pause and seek buttons on the fragment's view and waits on mediaPlayerService
 * after each click, so every assert reads the state that click produced. The seeks are done while
 * paused, so currentTime holds still between them.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job: the player's controls (play, pause, seek), pressed on the views DivaFragment shows. */
@RunWith(RobolectricTestRunner::class)
class PlayerControlsTest : PlayerHarness.BackendTest() {
    @Test
    fun playPauseAndSeekButtonsDriveThePlayer() {
        val fragment = PlayerHarness.open(backend)
        val player = fragment.engine!!.mediaPlayerService
        // Waiting for a nonzero duration makes sure the media's length is known before it is
        // compared.
        idleUntil { player.state == State.PLAYING && player.duration > 0 }
        assertEquals(60000, player.duration)
        val root = fragment.view!!
        val playPause = root.findViewById<View>(R.id.play_pause_button)

        playPause.performClick()
        idleUntil { player.state == State.PAUSED }
        assertEquals(State.PAUSED, player.state)

        val pausedAt = player.currentTime
        root.findViewById<View>(R.id.seek_next_button).performClick()
        idleUntil { player.currentTime != pausedAt }
        // seek_next moves 10000 ms forward. For example, paused at 4000, the position becomes
        // 14000.
        assertEquals(pausedAt + 10000, player.currentTime)

        root.findViewById<View>(R.id.seek_prev_button).performClick()
        // The seek's position shows at once; play is pressed once its buffering (taps ignored) is over.
        idleUntil { player.currentTime != pausedAt + 10000 && player.state == State.PAUSED }
        // seek_prev moves back by 10000 ms, landing on the original paused position.
        assertEquals(pausedAt, player.currentTime)

        playPause.performClick()
        idleUntil { player.state == State.PLAYING }
        assertEquals(State.PLAYING, player.state)
    }
}
