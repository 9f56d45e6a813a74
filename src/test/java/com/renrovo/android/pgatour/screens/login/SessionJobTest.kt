/*
 * Checks that a session survives a restart of the app and ends from the home menu's Sign out item.
 * After login, a new AppStorage over a new SecuredStorage shows the session is kept in the
 * device's stores and not only in memory. Starting to home again must keep the same user but hold
 * a different token.
 */
package com.renrovo.android.pgatour.screens.login

import android.view.View
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import com.renrovo.android.pgatour.screens.feed.FeedHarness.Companion.find
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

/** The session: kept over a restart of the app (its token refreshed by the start), ended from the menu. */
@RunWith(RobolectricTestRunner::class)
class SessionJobTest {

    private val harness = FeedHarness()
    private val app = harness.app as App
    private val storage get() = harness.storage

    @After
    fun stop() = harness.stop()

    @Test
    fun sessionOutlivesARestartUntilTheMenuSignsOut() {
        // startToHome runs the full start before the login, so the session is made in a running
        // app.
        harness.startToHome()
        app.kodein.direct.instance<AuthenticationInteractor>().login("ada@example.com", "fairway-1", false).subscribe({}, { throw it })
        assertTrue(StartApp.waitFor(20) { storage.isLoggedIn() })
        val signedIn = storage.token

        // the restart: the device's stores still hold the session, and the start signs in with it again
        assertTrue(AppStorage(app, SecuredStorage(app)).isLoggedIn())
        val home = StartApp.startToHome(app)!!
        assertTrue(storage.isLoggedIn())
        // A changed token shows that the restart refreshed the session instead of reusing the
        // stored one.
        assertNotEquals(signedIn, storage.token)
        // The user is read from the app's own storage binding, which the start fills again.
        assertEquals("uid-ada", app.kodein.direct.instance<PgaAppStorage>().user.userIdentifier)

        var item = find(home.window.decorView, "Sign out")
        // The text view may have no listener of its own, so the walk climbs to its nearest
        // clickable ancestor. A parent that is not a View ends the walk with null, which fails on
        // the !!.
        while (item != null && !item.hasOnClickListeners()) item = item.parent as? View
        item!!.performClick()
        // Signing out clears the stored session, which the wait polls for.
        assertTrue(StartApp.waitFor(20) { !storage.isLoggedIn() })
    }
}
