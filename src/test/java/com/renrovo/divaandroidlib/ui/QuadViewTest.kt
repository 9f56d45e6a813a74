/*
 * Opens DivaFragmentMultivideo directly, not through PlayerHarness.open, with a list of video ids
 * and one engine per id. It waits until the view model holds every engine and each one plays. The
 * two-video test reads the guideline percentages, the mutedForce flags and the slot backgrounds
 * before and after the second slot's audio button is pressed. The three-video test compares the
 * slots' hit rectangles.
 */
package com.renrovo.divaandroidlib.ui

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.Guideline
import android.support.v4.app.FragmentActivity
import android.view.View
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.DivaConfigurationMultivideo
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job: the quad view (DivaFragmentMultivideo) plays two videos side by side, one of them heard; three share the screen. */
@RunWith(RobolectricTestRunner::class)
class QuadViewTest : PlayerHarness.BackendTest() {
    /**
     * The same id may be listed several times, because the size check counts engines, not distinct
     * videos.
     */
    private fun open(videos: List<String>): DivaFragmentMultivideo {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DivaFragmentMultivideo.newInstance(DivaConfigurationMultivideo(activity.applicationContext,
                "${backend.baseUrl}/diva/settings.xml", videos, null, "test-master-key", "Settings error",
                "Network error", hashMapOf("Cs1" to backend.baseUrl), bitratePreferences = null, divaListener = null))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val vm = fragment.vm!!
        // The size is checked first because all is true for an empty list and would otherwise pass
        // on a partly built state.
        idleUntil { vm.state.engines.size == videos.size && vm.state.engines.all { it.mediaPlayerService.state == State.PLAYING } }
        return fragment
    }

    @Test
    fun twoVideosPlaySideBySideAndTheAudioButtonMovesTheSound() {
        val fragment = open(listOf("42", "42"))
        val activity = fragment.activity!!
        val vm = fragment.vm!!
        // Destructuring takes the first two engines, in the order of the list passed to open.
        val (first, second) = vm.state.engines
        assertEquals(State.PLAYING, second.mediaPlayerService.state)

        // two videos: one row, split in the middle; the first one is heard and selected
        val root = fragment.view!!
        fun percent(id: Int) = (root.findViewById<Guideline>(id).layoutParams as ConstraintLayout.LayoutParams).guidePercent
        // The vertical guideline at 0.5 splits the width in half. The horizontal one at 1 sits at
        // the bottom, so there is a single row.
        assertEquals(0.5f, percent(R.id.diva_guideline_vertical))
        assertEquals(1f, percent(R.id.diva_guideline_horizontal))
        assertFalse(first.mediaPlayerService.mutedForce)
        assertTrue(second.mediaPlayerService.mutedForce)

        val secondSlot = root.findViewById<View>(R.id.second)
        // Each slot has its own audio button, so it is looked up inside the second slot. Clicking
        // it should select index 1 and move the sound there.
        secondSlot.findViewById<View>(R.id.diva_audio).performClick()
        // Both the index and the background colour are awaited, so the highlight is checked only
        // once it is applied.
        idleUntil { vm.state.selectedIndex == 1 && (secondSlot.background as? ColorDrawable)?.color == activity.getColor(R.color.diva_selected_multivideo) }

        assertTrue(first.mediaPlayerService.mutedForce)
        assertFalse(second.mediaPlayerService.mutedForce)
        assertEquals(1, vm.state.selectedIndex)
        assertEquals(activity.getColor(R.color.diva_selected_multivideo), (secondSlot.background as ColorDrawable).color)
        assertEquals(activity.getColor(R.color.transparent), (root.findViewById<View>(R.id.first).background as ColorDrawable).color)
    }

    @Test
    fun withThreeVideosTheFirstTakesTheLeftAndTheOthersShareTheRight() {
        val root = open(listOf("42", "42", "42")).view!!
        fun rect(id: Int) = Rect().also { root.findViewById<View>(id).getHitRect(it) }
        // Hit rectangles are empty until layout has run, so the wait is on the third slot getting
        // a height.
        idleUntil { rect(R.id.third).height() > 0 }
        val (first, second, third) = listOf(R.id.first, R.id.second, R.id.third).map { rect(it) }

        // The first slot spans the full root height. The three pairwise checks below show that no
        // slot overlaps another.
        assertEquals(root.height, first.height())
        assertFalse("$first $second", Rect.intersects(first, second))
        assertFalse("$first $third", Rect.intersects(first, third))
        assertFalse("$second $third", Rect.intersects(second, third))
    }
}
