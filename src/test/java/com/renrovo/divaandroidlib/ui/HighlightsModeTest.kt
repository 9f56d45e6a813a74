package com.renrovo.divaandroidlib.ui

import android.support.v4.app.FragmentActivity
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: a host opens the player in highlights mode (short filter: birdies and notes): it plays only the
 * push engine's items of those types, 15 s each, shows each one's card, and closes after the last.
 */
@RunWith(RobolectricTestRunner::class)
class HighlightsModeTest : PlayerHarness.BackendTest() {
    @Test
    @Config(qualifiers = "land")
    fun playsOnlyTheFilteredHighlightsAndEndsAfterTheLast() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val listener = PlayerHarness.Listener()
        val fragment = DivaFragment.newInstance(activity.applicationContext, EmbedMode.FULLSCREEN,
                "${backend.baseUrl}/diva/highlights/settings.xml", "8", null, "test-master-key", "Settings error",
                "Network error", hashMapOf("Cs1" to backend.baseUrl), bitratePreferences = null,
                highlightsMode = HighlightsMode.SHORT_FILTER, divaListener = listener)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val engine = fragment.engine!!
        val highlights = engine.highlightsService

        // The birdie (20 s) and the note (30 s) pass the filter; playback jumps to the birdie.
        idleUntil { engine.mediaPlayerService.state == State.PLAYING && engine.mediaPlayerService.currentTime >= 20000 }
        assertEquals(listOf("p1", "c1"), highlights.highlightsItems!!.map { it.id })
        val position = engine.mediaPlayerService.currentTime
        assertTrue("position $position", position in 20000L..22000L)
        // The birdie, cut 1 ms before the note starts, and 15 s of the note: 24.999 s.
        val duration = activity.findViewById<TextView>(R.id.highligths_info_duration)
        idleUntil { duration.text.endsWith("00:24") }
        assertTrue(duration.text.toString(), duration.text.startsWith("Highlights ") && duration.text.endsWith("00:24"))

        val card = activity.findViewById<TextView>(R.id.highlight_event_title)
        idleUntil { card.text == "0:20 Birdie on the first" }
        assertEquals("0:20 Birdie on the first", card.text)
        idleUntil { card.text == "0:30 Wind picks up" }
        assertEquals("0:30 Wind picks up", card.text)

        // After the note's 15 s the fullscreen player asks its host to close it.
        idleUntil { listener.exits > 0 }
        assertTrue(listener.exits > 0)
    }
}
