package com.renrovo.divaandroidlib.ui

import android.content.pm.ActivityInfo
import android.view.View
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.StandInBackend

/**
 * Job: on a 360 video the control bar's VR button turns VR mode on (landscape locked, the 360 view
 * steered by motion and touch, the VR layer over the controls); back turns it off again.
 */
@RunWith(RobolectricTestRunner::class)
class VrModeTest {
    private lateinit var backend: StandInBackend

    @Before
    fun start() {
        backend = StandInBackend(File("stubs/standin/backend/data")).start()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theVrButtonTurnsVrOnAndBackTurnsItOff() {
        val fragment = PlayerHarness.open(backend, "diva/vr/settings.xml", "360")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        PlayerHarness.idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        val view360 = activity.findViewById<CustomExoplayerView>(R.id.player_view).mVRLibrary
        val vrLayer = activity.findViewById<View>(R.id.vr_layer)
        val orientation = activity.requestedOrientation
        assertFalse(view360.touchEnabled)

        val button = activity.findViewById<View>(R.id.vr_icon)
        PlayerHarness.idleUntil { button.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        PlayerHarness.idleUntil { engine.uiService.vrMode && vrLayer.visibility == View.VISIBLE }
        assertTrue(engine.uiService.vrMode)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, vrLayer.visibility)
        assertTrue(view360.touchEnabled)

        assertTrue(fragment.handleBack())
        PlayerHarness.idleUntil { !engine.uiService.vrMode }
        assertFalse(engine.uiService.vrMode)
        assertEquals(orientation, activity.requestedOrientation)
        assertEquals(View.GONE, vrLayer.visibility)
        assertFalse(view360.touchEnabled)
    }
}
