/*
 * The first test builds its own activity with a FrameLayout container, adds an EMBEDDED
 * DivaFragment to it, then goes through maximize, back, a second back and playback to the end. At
 * each step it checks the player size, the parent of the fragment's view and the window's
 * fullscreen flag. The second test opens a fullscreen player through the harness, clicks its back
 * button and counts exits on the listener. It then removes the fragment and expects the engine
 * cleared and the underlying player idle.
 */
package com.renrovo.divaandroidlib.ui

import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.renrovo.android.exoplayer2.Player
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job: a host controls the player: maximize, minimize and back on an embedded one; back and close on a full screen one, told to its DivaListener. */
@RunWith(RobolectricTestRunner::class)
class EmbeddedControlTest : PlayerHarness.BackendTest() {
    @Test
    fun anEmbeddedPlayerMaximizesAndComesBackToItsPlaceOnBack() {
        val host = PlayerHarness.Listener()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A generated id is needed because the fragment transaction adds the fragment by container
        // id.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        // Both the settings URL and the Cs1 value point at the test backend.
        val fragment = DivaFragment.newInstance(activity.applicationContext, EmbedMode.EMBEDDED,
                "${backend.baseUrl}/diva/settings.xml", "42", null, "test-master-key", "Settings error", "Network error",
                hashMapOf("Cs1" to backend.baseUrl), bitratePreferences = null, divaListener = host)
        // commitNow attaches the fragment synchronously, so its engine can be read on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        assertEquals(PlayerSizes.EMBEDDED_WINDOWED, engine.uiService.playerSize)

        fragment.maximize()
        assertEquals(PlayerSizes.EMBEDDED_FULLSCREEN, engine.uiService.playerSize)
        // Maximizing moves the fragment's view out of the host container into the activity's
        // content root.
        assertSame(activity.findViewById(android.R.id.content), (fragment.view as View).parent)
        // A non-zero masked value means FLAG_FULLSCREEN is set on the window.
        assertNotEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // True means the player consumed back by going windowed: the view returns to the original
        // container and the flag is cleared.
        assertTrue(fragment.handleBack())
        assertEquals(PlayerSizes.EMBEDDED_WINDOWED, engine.uiService.playerSize)
        assertSame(container, (fragment.view as View).parent)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Playback is awaited again after the view moved, before PLAYING is asserted.
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        assertEquals(State.PLAYING, engine.mediaPlayerService.state)

        // Back on the windowed player is the host's.
        assertFalse(fragment.handleBack())

        // At its end the embedded player goes back to its start, paused, and reports its end once.
        idleUntil(stepMillis = 2000) { engine.mediaPlayerService.state == State.PAUSED && engine.mediaPlayerService.currentTime == 0L }
        assertEquals(State.PAUSED, engine.mediaPlayerService.state)
        assertEquals(0L, engine.mediaPlayerService.currentTime)
        // Counting, not finding, proves video_end was reported exactly once.
        assertEquals(1, host.analytics.count { it?.event?.type == "video_end" })
    }

    @Test
    fun backOnAFullScreenPlayerTellsTheHostToExitAndRemovingItClosesIt() {
        val listener = PlayerHarness.Listener()
        val fragment = PlayerHarness.open(backend, listener = listener)
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }

        // One click must produce exactly one exit on the listener.
        fragment.view!!.findViewById<View>(R.id.back_button).performClick()
        assertEquals(1, listener.exits)

        fragment.activity!!.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // The test kept its own engine reference, so it can still inspect the player after removal
        // clears fragment.engine.
        assertEquals(null, fragment.engine)
        // STATE_IDLE shows the underlying player was stopped when the fragment was removed.
        assertEquals(Player.STATE_IDLE, engine.mediaPlayerService.basicPlayer.player.playbackState)
    }
}
