/*
 * Opens live video 50 in landscape and waits until the player is PLAYING and the chat widget has a
 * session. It then checks the session's program id, that the widget's parent container is visible,
 * and that the session is not closed.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import com.melmetix.engagementsdk.widget.view.WidgetView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job: in fullscreen landscape a live video shows the chat widget, on the content session of the video's program. */
@RunWith(RobolectricTestRunner::class)
class ChatWidgetTest : PlayerHarness.BackendTest() {
    @Before
    fun start() {
        // Runs before each test, so the fragment opened afterwards is laid out in landscape;
        // "+land" adds to the current qualifiers.
        RuntimeEnvironment.setQualifiers("+land")
    }

    @Test
    fun aLiveVideoShowsTheChatOfItsProgram() {
        val fragment = PlayerHarness.open(backend, "diva/chat/settings.xml", "50")
        val engine = fragment.engine!!
        val widget = fragment.activity!!.findViewById<WidgetView>(R.id.diva_melmetix_widget_view)
        idleUntil { engine.mediaPlayerService.state == State.PLAYING && widget.session != null }

        val session = widget.session!!
        assertEquals("final-round", session.programId)
        assertEquals(View.VISIBLE, (widget.parent as View).visibility)
        assertFalse(session.closed)
    }
}
