package com.renrovo.android.pgatour.screens.feed

import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import com.renrovo.android.pgatour.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home feed's square ad item: its FreeWheel request for its slot, and the slot shown in the cell. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class FeedAdTest {

    private val harness = FeedHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun adItemShowsItsSlotAtTheRequestedSize() {
        val feed = harness.start().openFeed("/feeds/home")
        val cell = feed.findViewById<FrameLayout>(R.id.adv_container)
        assertEquals(View.VISIBLE, cell.visibility)
        assertEquals(1, cell.childCount)
        // no size in the item's extensions: the cell asks for 300 x 250 dp
        val density = Resources.getSystem().displayMetrics.density
        val slot = cell.getChildAt(0).layoutParams
        assertEquals((300 * density).toInt() to (250 * density).toInt(), slot.width to slot.height)
    }
}
