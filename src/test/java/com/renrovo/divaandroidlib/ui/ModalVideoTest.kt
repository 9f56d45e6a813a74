package com.renrovo.divaandroidlib.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.RuntimeEnvironment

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

    @Test
    fun aModalClosedAtOnceLeavesTheVideoShown() {
        val fragment = PlayerHarness.open(backend, "diva/modal/settings.xml", "21")
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        fun surfaces(view: View): List<View> = if (view is SurfaceView) listOf(view)
                else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { surfaces(g.getChildAt(it)) } } ?: emptyList()
        // The video's surface sits in the player view's frame, beside the player's 1x1 placeholder.
        val playerView = fragment.view!!.findViewById<View>(R.id.player_view)
        val shown = surfaces(playerView).filter { it.parent !== playerView && it.visibility == View.VISIBLE }
        assertEquals(1, shown.size)
        val list = fragment.activity!!.findViewById<ListView>(R.id.multistream_list)
        idleUntil { list.adapter?.count == 3 }

        // The user picks a video of the list and the modal is closed again within half a second.
        list.adapter.getView(0, null, list).performClick()
        idleUntil(50) { engine.modalVideoService.modalVideoMode }
        engine.modalVideoService.close(engine, fragment.activity!!)
        val clock = android.os.SystemClock.uptimeMillis()
        idleUntil { android.os.SystemClock.uptimeMillis() > clock + 1000 }
        assertEquals(View.VISIBLE, shown[0].visibility)
    }

    @Test
    fun aPinchOnTheModalPlayerBeforeItsEngineIsSetIsIgnored() {
        // The modal's layout makes the view; the user pinches on it before initialize has run.
        val view = ModalVideoView(RuntimeEnvironment.getApplication())
        val now = SystemClock.uptimeMillis()
        val pinch = { action: Int, span: Float ->
            val pointers = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(2) { MotionEvent.PointerCoords().apply { x = 100f + it * span; y = 100f; pressure = 1f; size = 1f } }
            MotionEvent.obtain(now, now, action, 2, pointers, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200f))
        // The fingers spread: the scale begins on the detector the view starts with.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 600f))
    }
}
