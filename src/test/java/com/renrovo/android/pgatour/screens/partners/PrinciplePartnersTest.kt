/*
 * Opens the partners screen through the harness, waits for its recycler view to bind both partner
 * rows, then clicks the second row's logo. It checks the intent the application was asked to
 * start: a view action whose data is that partner's page address.
 */
package com.renrovo.android.pgatour.screens.partners

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The principal partners screen lists the stand-in's partners; a click opens the partner's page. */
@RunWith(RobolectricTestRunner::class)
class PrinciplePartnersTest {

    private val harness = FeedHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun partnersAreListedAndOpenTheirPage() {
        val screen = harness.start().open(AppBarActivity::class.java, ScreenName.PRINCLIPLE_PARTNERS)
        val list = screen.findViewById<RecyclerView>(R.id.principle_partners_recycler_view)
        // Rows bind asynchronously, so this polls before counting. The waitFor result is ignored
        // here, so a timeout shows up as the assertEquals failure on the next line.
        StartApp.waitFor(20) { list.childCount == 2 }
        assertEquals(2, list.childCount)

        // Index 1 is the second of the two rows. The click goes to the row's logo view, and the
        // next started activity read from the application's shadow is what that click produced.
        list.getChildAt(1).findViewById<ImageView>(R.id.iv_principle_partners_logo).performClick()
        val opened = shadowOf(harness.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://partner-two.example/", opened.dataString)
    }
}
