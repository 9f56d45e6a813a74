/*
 * Opens the 360 video, waits for playback and records the activity's requested orientation. It
 * then taps the VR icon and checks the mode flag, the orientation lock, the VR layer and the touch
 * steering of the view's mVRLibrary. fragment.handleBack() must return true, showing that back was
 * taken up by leaving VR mode. After that, each of those checks has to return to its value from
 * before.
 */
package com.renrovo.divaandroidlib.ui

import android.content.pm.ActivityInfo
import android.view.View
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job: on a 360 video the control bar's VR button turns VR mode on (landscape locked, the 360 view
 * steered by motion and touch, the VR layer over the controls); back turns it off again.
 */
@RunWith(RobolectricTestRunner::class)
class VrModeTest : PlayerHarness.BackendTest() {
    @Test
    fun theVrButtonTurnsVrOnAndBackTurnsItOff() {
        val fragment = PlayerHarness.open(backend, "diva/vr/settings.xml", "360")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        val view360 = activity.findViewById<CustomExoplayerView>(R.id.player_view).mVRLibrary
        val vrLayer = activity.findViewById<View>(R.id.vr_layer)
        // Kept so the test can check that leaving VR mode brings back the activity's own
        // orientation, not merely some value other than landscape.
        val orientation = activity.requestedOrientation
        assertFalse(view360.touchEnabled)

        val button = activity.findViewById<View>(R.id.vr_icon)
        // The icon may appear later than playback, so it is awaited before the tap.
        idleUntil { button.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        idleUntil { engine.uiService.vrMode && vrLayer.visibility == View.VISIBLE }
        assertTrue(engine.uiService.vrMode)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, vrLayer.visibility)
        assertTrue(view360.touchEnabled)

        assertTrue(fragment.handleBack())
        idleUntil { !engine.uiService.vrMode }
        assertFalse(engine.uiService.vrMode)
        // The saved orientation is compared exactly, so an exit that left any other value fixed
        // would fail here.
        assertEquals(orientation, activity.requestedOrientation)
        assertEquals(View.GONE, vrLayer.visibility)
        assertFalse(view360.touchEnabled)
    }
}
