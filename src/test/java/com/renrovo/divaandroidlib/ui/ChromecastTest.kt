/*
 * Plays video 22, waits for the cast button to show, clicks it, and picks "Living room TV" in the
 * route dialog by searching its view tree for text. Once the player has switched to a
 * ChromecastPlayer and plays, the test reads the messages recorded on the current cast session and
 * checks the load message's namespace, URL and type. The shared CastContext persists between
 * tests, so each test ends its session afterwards.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.cast.framework.CastContext
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastPlayer
import com.renrovo.divaandroidlib.services.State
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Job: the cast button's route chooser connects to the device, and the video plays there through the player's custom channel. */
@RunWith(RobolectricTestRunner::class)
class ChromecastTest : PlayerHarness.BackendTest() {
    /**
     * A getter, so each use fetches the application's shared instance instead of holding one
     * captured at construction.
     */
    private val cast get() = CastContext.getSharedInstance(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        // Passing true also stops casting on the receiver, so no session carries into the next
        // test.
        cast.sessionManager.endCurrentSession(true)
    }

    /**
     * Depth-first flattening of a view tree into its text views, in child order; other leaves give
     * nothing. The dialog row is found by its label this way, not by an id.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theChosenDeviceLoadsTheVideoOnTheChannelAndPlaysIt() {
        val fragment = PlayerHarness.open(backend, "diva/cast/settings.xml", "22")
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        val button = fragment.activity!!.findViewById<View>(R.id.chromecast_button)
        // Awaited separately from PLAYING, because the button can become visible later.
        idleUntil { button.visibility == View.VISIBLE }

        button.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        texts(ShadowDialog.getLatestDialog().window!!.decorView).first { it.text == "Living room TV" }.performClick()

        idleUntil { engine.mediaPlayerService.currentPlayer is ChromecastPlayer && engine.mediaPlayerService.state == State.PLAYING }
        assertEquals(ChromecastConnectionState.connected, engine.chromecastService.connectionState)
        // Each recorded message is a namespace and payload pair; the load is found by the quoted
        // "load" inside the payload, so any earlier messages are skipped.
        val (namespace, message) = cast.sessionManager.currentCastSession!!.messages.first { "\"load\"" in it.second }
        assertEquals("urn:x-cast:com.renrovo.cast.diva", namespace)
        val load = JSONObject(message).getJSONObject("params")
        // The sent URL is media 42 under the backend, not the id 22 passed to open.
        assertEquals("${backend.baseUrl}/diva/media/42.m3u8", load.getString("url"))
        assertEquals("vod", load.getString("type"))
    }
}
