package com.renrovo.divaandroidlib.ui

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

/** Job: a video of a "modal" video list plays in a modal player over the video, which the modal's exit closes. */
@RunWith(RobolectricTestRunner::class)
class ModalVideoTest : PlayerHarness.BackendTest() {
    @Test
    fun aVideoOfTheModalListPlaysOverTheVideoUntilItsExit() {
        val host = PlayerHarness.Listener()
        val fragment = PlayerHarness.open(backend, "diva/modal/settings.xml", "21", listener = host)
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        val list = fragment.activity!!.findViewById<ListView>(R.id.multistream_list)
        idleUntil { list.adapter?.count == 3 }

        // The user picks "Round three" in the list below the video.
        val position = (0 until list.adapter.count).first { (list.adapter.getView(it, null, list).findViewById<TextView>(R.id.title)).text == "Round three" }
        list.adapter.getView(position, null, list).performClick()
        idleUntil { engine.modalVideoService.modalEngine.get()?.mediaPlayerService?.state == State.PLAYING }
        val modal = engine.modalVideoService.modalEngine.get()!!
        assertTrue(engine.modalVideoService.modalVideoMode)
        assertEquals("Round three", modal.videoDataService.videoData?.title)
        assertEquals(PlayerSizes.MODALVIDEO, modal.uiService.playerSize)
        assertEquals("21", engine.videoDataService.videoData?.videoId)

        // The modal player's back button closes it; the host is not told of an exit.
        modal.activityService.divaFragment.view!!.findViewById<android.view.View>(R.id.back_button).performClick()
        idleUntil { !engine.modalVideoService.modalVideoMode }
        assertFalse(engine.modalVideoService.modalVideoMode)
        assertEquals(0, host.exits)
    }
}
