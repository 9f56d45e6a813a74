/*
 * Drives the multicam flow end to end against the backend that PlayerHarness.BackendTest starts
 * for each test. PlayerHarness.open loads a settings document and a video. Each step then clicks a
 * real view and waits with idleUntil on the engine's services, not on fixed delays. The first test
 * goes from the commentary row to the multicam button, the cover's playlist engine, the pitch view
 * and the back button. The second makes the camera list answer 404 and reads the error popup
 * inside the multicam fragment.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job: a commentary item with a video reference opens the multicam player on its camera list; the
 * pitch view shows the cameras on the field and picking one plays it; back returns to the video. A
 * missing camera list shows the multicam's error.
 */
@RunWith(RobolectricTestRunner::class)
class MulticamPitchTest : PlayerHarness.BackendTest() {
    @Test
    fun theMulticamOfAPlayPlaysACameraPickedOnThePitch() {
        val fragment = PlayerHarness.open(backend, "diva/multicam/settings.xml", "8")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        // The list is looked up again inside the wait, because it or its adapter may be missing
        // until the commentary loads. Waiting for a count of two makes sure the birdie row is
        // there before it is searched.
        idleUntil { activity.findViewById<ListView>(R.id.commentary_list)?.adapter?.count == 2 }
        val list = activity.findViewById<ListView>(R.id.commentary_list)

        // The birdie's row offers its multicam.
        val row = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
                .first { it.findViewById<TextView>(R.id.description).text == "Birdie on the first" }
        val multicam = row.findViewById<View>(R.id.multicam)
        assertEquals(View.VISIBLE, multicam.visibility)
        multicam.performClick()

        // camera() is a function rather than a value, so each check reads whatever multicam engine
        // the cover holds at that moment. That engine is null until the playlist is built.
        val cover = activity.findViewById<MulticamCover>(R.id.diva_multicam_cover)
        fun camera() = cover.playlist?.multicam
        // The id and the PLAYING state are awaited together, so camera 91 is both loaded and
        // started before the camera data list is compared.
        idleUntil { camera()?.videoDataService?.videoData?.videoId == "91" && camera()?.mediaPlayerService?.state == State.PLAYING }
        assertEquals(listOf("91", "92"), engine.multicamService.videoDatas.map { it.videoId })
        assertEquals("91", camera()?.videoDataService?.videoData?.videoId)

        // The pitch button shows the field with both cameras; the green's camera is picked.
        val pitchButton = activity.findViewById<View>(R.id.pitch_button)
        // performClick runs a view's listener even when the view is hidden, so this wait makes the
        // click happen only once a user could make it.
        idleUntil { pitchButton.visibility == View.VISIBLE }
        pitchButton.performClick()
        // Camera markers are found by tag across the whole window. Waiting on hasOnClickListeners
        // keeps the click from landing before the pitch view has bound its handler to the marker.
        idleUntil { activity.window.decorView.findViewWithTag<View>("cam2")?.hasOnClickListeners() == true }
        activity.window.decorView.findViewWithTag<View>("cam2").performClick()
        idleUntil { camera()?.videoDataService?.videoData?.videoId == "92" && camera()?.mediaPlayerService?.state == State.PLAYING }
        assertEquals("92", camera()?.videoDataService?.videoData?.videoId)
        // Comparing with true also passes when visible is null, so the check holds whether the
        // pitch view reports hidden or reports no state.
        assertFalse(engine.pitchService.visible == true)

        // Back closes the multicam; the cover fades out of the way and the video plays on.
        activity.findViewById<View>(R.id.back_button).performClick()
        // All three conditions are awaited in one loop, so the asserts below see the state after
        // the cover has reached GONE.
        idleUntil { !engine.multicamService.multicamMode && engine.mediaPlayerService.state == State.PLAYING && cover.visibility == View.GONE }
        assertFalse(engine.multicamService.multicamMode)
        assertTrue(engine.mediaPlayerService.state == State.PLAYING)
        assertEquals(View.GONE, cover.visibility)
    }

    @Test
    fun aPlayWhoseCameraListIsMissingShowsTheError() {
        // The 404 handler is registered before open, so the first request for the camera list
        // fails. The handler returns a pair of status code and body.
        backend.handle("/diva/multicam/cams/R9.xml") { _, _ -> 404 to "" }
        val fragment = PlayerHarness.open(backend, "diva/multicam/settings.xml", "8")
        val activity = fragment.activity!!
        idleUntil { activity.findViewById<ListView>(R.id.commentary_list)?.adapter?.count == 2 }
        val list = activity.findViewById<ListView>(R.id.commentary_list)
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
                .first { it.findViewById<TextView>(R.id.description).text == "Birdie on the first" }
                .findViewById<View>(R.id.multicam).performClick()

        val cover = activity.findViewById<MulticamCover>(R.id.diva_multicam_cover)
        // This is a lambda again, because the multicam fragment and its view exist only after the
        // click.
        val error = { cover.playlist?.multicamFragment?.view?.findViewById<View>(R.id.error_popup) }
        idleUntil { error()?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error()?.visibility)
        // The message is compared as a string because TextView.text is a CharSequence.
        assertEquals("The service is not available", error()!!.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("OK", error()!!.findViewById<TextView>(R.id.button).text.toString())
    }
}
