/*
 * Runs in a landscape configuration set before each test. openWizard opens video 8, waits for
 * playback and a non-empty menu, then waits for the wizard view to show and returns it. One touch
 * down on the wizard must hide it. A second openWizard in the same test then repeats those waits,
 * and the wizard it returns is expected to be GONE.
 */
package com.renrovo.divaandroidlib.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job: the wizard's hints open by themselves the first time a video plays in landscape; a touch closes them for good. */
@RunWith(RobolectricTestRunner::class)
class WizardTest : PlayerHarness.BackendTest() {
    @Before
    fun start() {
        // Set before any activity is built, so every view in the test is inflated with the
        // landscape qualifier added.
        RuntimeEnvironment.setQualifiers("+land")
    }

    private fun openWizard(): View {
        val fragment = PlayerHarness.open(backend, "diva/wizard/settings.xml", "8")
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING && engine.menuService.items.isNotEmpty() }
        val wizard = fragment.activity!!.findViewById<View>(R.id.wizard_view)
        idleUntil { wizard.visibility == View.VISIBLE }
        return wizard
    }

    @Test
    fun theWizardOpensOnceAndATouchClosesIt() {
        val wizard = openWizard()
        assertEquals(View.VISIBLE, wizard.visibility)
        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN with no matching UP is enough to close the wizard. Its down time
        // and event time are the same uptime.
        wizard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        idleUntil { wizard.visibility != View.VISIBLE }
        assertEquals(View.GONE, wizard.visibility)

        // The next video played does not open it again.
        assertEquals(View.GONE, openWizard().visibility)
    }
}
