/*
 * Opens the skins leaderboard from the home feed's button and checks what it renders from the
 * backend's document. Robolectric only records the intent the click starts, so that intent is
 * replayed into a LeaderBoardActivity built here.
 */
package com.renrovo.android.pgatour.screens.leaderboard

import android.widget.TextView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.LeaderBoardActivity
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The skins leaderboard from the home screen's button, on the stand-in's document: winners by hole, winnings in dollars. */
@RunWith(RobolectricTestRunner::class)
class LeaderBoardTest {

    private val harness = FeedHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun skinsLeaderboardOpensFromHome() {
        val home = harness.start().openFeed("/feeds/home")
        // The item is scrolled into view before it is looked up and clicked.
        harness.scrollTo(home, "Skins game")
        val started = harness.click(home, "Skins game")
        assertEquals(LeaderBoardActivity::class.java.name, started?.component?.className)
        val board = StartApp.open(Robolectric.buildActivity(LeaderBoardActivity::class.java, started))
        val texts = { StartApp.texts(board.window.decorView) }
        // The assertion message prints the screen's texts if the wait runs out before both phrases
        // appear.
        assertTrue(texts().toString(), StartApp.waitFor(20) { "Hole 3 carries over to hole 4" in texts() && "PUSH" in texts() })
        // The player row and the total both format the amount with a space after the dollar sign.
        assertEquals("$ 50000", board.findViewById<TextView>(R.id.player_1_row_winnings_tv).text.toString())
        assertEquals("$ 50000", board.findViewById<TextView>(R.id.value_usd).text.toString())
    }
}
