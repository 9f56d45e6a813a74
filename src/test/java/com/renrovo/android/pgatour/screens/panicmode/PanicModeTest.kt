package com.renrovo.android.pgatour.screens.panicmode

import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.MainActivity
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The backend's panic-mode switch, polled (every 30 s) from the app's start: each flip starts the app again from its splash. */
@RunWith(RobolectricTestRunner::class)
class PanicModeTest {

    private val harness = FeedHarness()

    @After
    fun stop() = harness.stop()

    private fun switch(on: Boolean) = harness.backend.handle("/config/panic-mode") { _, _ ->
        200 to harness.backend.document("config/panic-mode")!!.replace("\"panicMode\": false", "\"panicMode\": $on")
    }

    /** The home screen that the app's restart leads to, once its menu holds "Schedule" and meets [shown]. */
    private fun restarted(shown: (List<String>) -> Boolean): MainActivity {
        assertEquals(StartApp.SPLASH, harness.next(40)?.component?.className)
        val home = StartApp.startToHome(harness.app) as MainActivity
        val menu = { StartApp.texts(home.menuView.view!!) }
        assertTrue(menu().toString(), StartApp.waitFor(20) { "Schedule" in menu() && shown(menu()) })
        return home
    }

    @Test
    fun panicModeFollowsTheBackendSwitch() {
        harness.startToHome()

        // on: no sign-in or account in the menu, and a sign-in further down the members' feed opens nothing
        switch(true)
        restarted { "Sign in" !in it && "Account" !in it }
        val members = harness.openFeed("/feeds/members")
        assertNotNull(harness.scrollTo(members, "Sign in"))
        assertNull(harness.click(members, "Sign in", 2))

        // off: both entries back, and sign-in opens the login screen
        switch(false)
        val home = restarted { it.containsAll(listOf("Sign in", "Account")) }
        assertEquals(ModalAppBarActivity::class.java.name, harness.click(home, "Sign in")?.component?.className)
    }
}
