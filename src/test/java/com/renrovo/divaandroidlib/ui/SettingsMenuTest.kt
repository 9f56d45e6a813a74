/*
 * Builds a DivaFragment directly in a Robolectric FragmentActivity instead of going through
 * PlayerHarness.open, so the host's bitrate preferences and HDR flag can be passed in. Once
 * playback starts and both subtitle tracks are known, it checks the track selector's bitrate
 * bounds and the HDR source. Then it opens the settings panel and picks rows through pick, which
 * finds each row as the adapter builds it. Finally, turning the HDR switch off has to change the
 * preferred source to the SDR variant and return to playing.
 */
package com.renrovo.divaandroidlib.ui

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job: the settings menu of a video with two audio tracks, two subtitle tracks (from its HLS
 * playlist) and an HDR source, opened by a host that sets bitrate bounds and allows HDR: each pick
 * reaches the player's track selection or its source.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsMenuTest : PlayerHarness.BackendTest() {
    /** Taps the row of [list] that shows [text], as the list shows it. */
    private fun pick(list: ListView, text: String) {
        // Rows come straight from the adapter, so a row is found whether or not the list has laid
        // it out. Only direct TextView children of a row are compared. first throws
        // NoSuchElementException when no row shows the text, which fails the test.
        val row = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
                .first { row -> (row as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).any { (group.getChildAt(it) as? TextView)?.text == text } } == true }
        row.performClick()
        // Idling the main looper lets work posted by the click run before the caller reads the
        // track selector.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun qualityAudioCaptionsAndHdrReachThePlayer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DivaFragment.newInstance(activity.applicationContext, EmbedMode.FULLSCREEN,
                "${backend.baseUrl}/diva/core/tracks.xml", "46", null, "test-master-key", "Settings error", "Network error",
                hashMapOf("Cs1" to backend.baseUrl), bitratePreferences = BitratePreferences(2500, 500, 1200, false),
                hdrMode = true, divaListener = PlayerHarness.Listener())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val engine = fragment.engine!!
        val player = engine.mediaPlayerService
        // The wait includes both subtitle tracks, so the French pick below has a track to select.
        idleUntil { player.state == State.PLAYING && player.ccTracks.size == 2 }
        val selection = player.basicPlayer.trackSelector.parameters
        // The preferences are given in kbps and the selector holds bps: 2500 becomes a maximum of
        // 2 500 000, 500 a minimum of 500 000, and 1200 a starting bitrate of 1 200 000.
        assertEquals(listOf(2_500_000, 500_000, 1_200_000), listOf(selection.maxVideoBitrate, selection.minVideoBitrate, selection.startingVideoBitrate))
        // With hdrMode true, the HDR variant is already the preferred source before any menu
        // action.
        assertTrue(engine.videoDataService.videoData!!.preferredVideoSource.uri.endsWith("/46-hdr.m3u8"))

        val root = fragment.view!!
        root.findViewById<View>(R.id.settings_button).performClick()
        assertTrue(engine.uiService.settingsVisible)
        pick(root.findViewById(R.id.settings_audio_list), "Spanish")
        // The audio row shows "Spanish" and the selector gets "spanish", while the French caption
        // row below yields "fr". The two lists pass on different forms of the language.
        assertEquals("spanish", player.basicPlayer.trackSelector.parameters.preferredAudioLanguage)
        pick(root.findViewById(R.id.settings_cc_list), "French")
        assertEquals("fr", player.basicPlayer.trackSelector.parameters.preferredTextLanguage)

        val hdr = root.findViewById<android.widget.CompoundButton>(R.id.settings_hdr_switch)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.settings_hdr_container).visibility)
        assertTrue(hdr.isChecked)
        // The switch starts checked, so one click turns HDR off. The wait covers both the new SDR
        // uri and the return to PLAYING.
        hdr.performClick()
        idleUntil { engine.videoDataService.videoData!!.preferredVideoSource.uri.endsWith("/46-sdr.m3u8") && player.state == State.PLAYING }
        assertTrue(engine.videoDataService.videoData!!.preferredVideoSource.uri.endsWith("/46-sdr.m3u8"))
        assertEquals(State.PLAYING, player.state)
    }
}
