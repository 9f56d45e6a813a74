/*
 * Logs a user in through the injected AuthenticationInteractor and waits until storage reports a
 * session. It then builds the profile screen directly and reads its laid-out texts. Every test
 * begins from the home screen reached in @Before and shares the harness's storage, so login,
 * sign-out and token checks all read the same state. The cases are a card-paying account with
 * upgrade and sign-out, a voucher account whose billing parts are absent, and a token the backend
 * no longer accepts.
 */
package com.renrovo.android.pgatour.screens.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.NoAppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.HttpURLConnection
import java.net.URL

/** The profile from the start on the stand-in's users: account, plan, billing, EU portability, voucher flags, upgrade and sign-out; relogin on a refused token. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobTest {

    private val harness = FeedHarness()
    /**
     * The cast is needed for the kodein container, from which login resolves the interactor.
     */
    private val app = harness.app as App
    /**
     * A getter, not a stored value, so each read goes back to the harness.
     */
    private val storage get() = harness.storage
    /**
     * Set by openProfile and read by button, so openProfile must run before any button lookup.
     */
    private lateinit var screen: Activity

    @Before
    fun start() {
        harness.startToHome()
    }

    @After
    fun stop() = harness.stop()

    private fun login(email: String, password: String) {
        // The error callback rethrows so a failed login is not swallowed. Success is awaited
        // through storage rather than through the success callback.
        app.kodein.direct.instance<AuthenticationInteractor>().login(email, password, false).subscribe({}, { throw it })
        assertTrue(StartApp.waitFor(20) { storage.isLoggedIn() })
    }

    /** Opens the profile and gives its texts once the account with [email] shows. */
    private fun openProfile(email: String): List<String> {
        screen = Robolectric.buildActivity(NoAppBarActivity::class.java,
                Intent(app, NoAppBarActivity::class.java).putExtra("FRAGMENT", ScreenName.PROFILE)).setup().get()
        var texts = emptyList<String>()
        val shown = StartApp.waitFor(20) {
            val root = screen.window.decorView
            // Each poll measures and lays out the whole window at a fixed 1080 by 4000 pixels
            // before collecting texts, so views bound since the last poll are laid out when read.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 4000)
            texts = StartApp.texts(root)
            // The account email is the readiness signal. texts keeps the last collection even when
            // the wait times out, so the failure message below shows what was on screen.
            texts.contains(email)
        }
        println("Profile shows: $texts")
        assertTrue(texts.toString(), shown)
        return texts
    }

    /**
     * single throws if no touchable Button, or more than one, carries this text, so each label
     * looked up must be unique on the screen.
     */
    private fun button(text: String): Button = screen.window.decorView.touchables.filterIsInstance<Button>().single { it.text == text }

    @Test
    fun profileShowsAccountPlanAndBillingThenUpgradesAndLogsOut() {
        login("ada@example.com", "fairway-1")
        val texts = openProfile("ada@example.com")
        // name, plan (tier and rate plan through the vocabulary), end date, card, EU portability
        for (shown in listOf("Ada Lovelace", "Basic", "Monthly pass", "Dec 31, 2026", "**** **** **** 4242", "09/2029", "Enabled", "Italy"))
            assertTrue("$shown in $texts", texts.contains(shown))

        button("Upgrade").performClick()
        // Upgrade starts its screen for a result, so the request is read from the activity's
        // shadow rather than the application's.
        val onboarding = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AppBarActivity::class.java.name, onboarding.intent.component?.className)
        assertEquals(ScreenName.ONBOARDING, onboarding.intent.getSerializableExtra("FRAGMENT"))

        button("Sign out").performClick()
        assertTrue(StartApp.waitFor(20) { !storage.isLoggedIn() })
    }

    @Test
    fun voucherPlanHidesCardLastBillingAndUpgrade() {
        login("vic@example.com", "voucher-3")
        val texts = openProfile("vic@example.com")
        assertTrue(texts.toString(), texts.containsAll(listOf("Golf Digest offer", "Mar 31, 2027")))
        for (hidden in listOf("**** **** **** 1881", "Last billed", "Auto renew", "Upgrade", "EU portability"))
            assertFalse("$hidden in $texts", texts.contains(hidden))
    }

    @Test
    fun refusedTokenLogsInAgainAndShowsTheProfile() {
        login("ada@example.com", "fairway-1")
        val refused = storage.token
        // the token service forgets the token (as after its expiry)
        (URL("${harness.backend.baseUrl}/account/logout").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            setRequestProperty("Authorization", refused)
            assertEquals(200, responseCode)
        }
        openProfile("ada@example.com")
        assertTrue(storage.isLoggedIn())
        // Opening the profile with the revoked token must end with a session under a different
        // token, which shows the app signed in again by itself.
        assertNotEquals(refused, storage.token)
    }
}
