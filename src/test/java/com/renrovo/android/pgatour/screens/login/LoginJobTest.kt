/*
 * Drives the modal login screen against the harness's backend. The tests cover a wrong password
 * and then the right one, which closes the screen and plays the locked video whose tap opened it.
 * They also cover a consent dialog that must be ticked before the login completes, and the failure
 * and success messages of password recovery. @Before starts the app to home, openLogin opens the
 * activity and fetches its LoginView, and type enters the two fields. dialogTexts gathers the
 * texts of every dialog fragment under the login view and its activity, so checks need not know
 * which manager shows a message.
 */
package com.renrovo.android.pgatour.screens.login

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import com.renrovo.android.pgatour.screens.dialogprivacy.DialogPrivacyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Login from the modal login screen on the stand-in's users: the sign-in chain, wrong password, then the right one closing the screen and playing the locked video a guest tapped; consent, password reset. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginJobTest {

    private val harness = FeedHarness()
    /**
     * The app's kodein container supplies the storage and user checked below.
     */
    private val app = harness.app as App
    private val storage get() = harness.storage
    /**
     * Set by openLogin; reading it before that call throws an uninitialized-property error.
     */
    private lateinit var screen: ModalAppBarActivity
    private lateinit var login: LoginView

    @Before
    fun start() {
        harness.startToHome()
    }

    /**
     * The default intent opens the plain login screen. The first test passes the intent from a
     * locked video's tap instead, and that intent carries the video.
     */
    private fun openLogin(intent: Intent = Intent(app, ModalAppBarActivity::class.java).putExtra("FRAGMENT", ScreenName.LOGIN)) {
        screen = StartApp.open(Robolectric.buildActivity(ModalAppBarActivity::class.java, intent))
        // The wait's result is ignored; single() below fails if no LoginView appeared, or if more
        // than one did.
        StartApp.waitFor(20) { screen.supportFragmentManager.fragments.any { it is LoginView } }
        login = screen.supportFragmentManager.fragments.filterIsInstance<LoginView>().single()
    }

    @After
    fun stop() = harness.stop()

    private fun type(email: String, password: String) {
        login.emailEditText.setText(email)
        login.passwordEditText.setText(password)
        // The condition never holds, so the call only lets pending work, such as reactions to the
        // new text, run for its full limit.
        StartApp.waitFor(1) { false }
    }

    /**
     * A dialog without a window falls back to its fragment's view, and one with neither adds no
     * texts.
     */
    private fun dialogTexts(): List<String> = (login.childFragmentManager.fragments + screen.supportFragmentManager.fragments)
            .filterIsInstance<DialogFragment>().flatMap { dialog ->
                (dialog.dialog?.window?.decorView ?: dialog.view)?.let { StartApp.texts(it) }.orEmpty()
            }

    @Test
    fun loginWithWrongPasswordThenRight() {
        // a guest's tap on a locked video asks for a sign-in, which keeps the video; the login screen covers (pauses) the feed
        val feed = harness.openFeed("/feeds/members")
        // The feed is the last activity StartApp opened; it is kept so it can be paused and
        // resumed around the login.
        val feedScreen = StartApp.opened.last()
        openLogin(harness.click(feed, "Masters recap")!!)
        // Pausing the feed matches it being covered by the login screen.
        feedScreen.pause()
        type("ada@example.com", "")
        // With an empty password the login button stays disabled.
        assertFalse(login.loginBtn.isEnabled)

        type("ada@example.com", "wrong-pass")
        login.loginBtn.performClick()
        // The refused login shows a dialog, and storage stays signed out.
        assertTrue(StartApp.waitFor(20) { dialogTexts().isNotEmpty() })
        assertFalse(storage.isLoggedIn())

        type("ada@example.com", "fairway-1")
        login.loginBtn.performClick()
        // A successful login finishes the modal screen.
        assertTrue(StartApp.waitFor(20) { screen.isFinishing })
        assertTrue(storage.isLoggedIn())
        assertEquals("uid-ada", app.kodein.direct.instance<com.renrovo.android.pgatour.core.storage.PgaAppStorage>().user.userIdentifier)

        // back on the feed, its next load plays the video
        feedScreen.resume()
        // Resuming the feed lets it act on the kept video. The next intent started is the player,
        // and its configuration holds the tapped video's id.
        val player = harness.next(20)!!
        assertEquals(DivaActivity::class.java.name, player.component?.className)
        assertEquals("v-masters-recap", player.getParcelableExtra<DivaPlayerConfiguration>("KEY_DIVA_CONFIGURATION")?.videoId)
    }

    @Test
    fun consentNotGivenAsksThenLogsIn() {
        openLogin()
        type("ben@example.com", "bunker-2")
        login.loginBtn.performClick()
        var privacy: DialogPrivacyView? = null
        assertTrue(StartApp.waitFor(20) {
            // The privacy dialog is looked for in the login fragment's own fragment manager.
            privacy = (login.fragmentManager!!.fragments).filterIsInstance<DialogPrivacyView>().firstOrNull()
            privacy?.view != null
        })
        val dialog = privacy!!.view!!
        val ok = dialog.findViewById<Button>(R.id.button_ok)
        // OK is disabled before any box is ticked and becomes enabled once both are ticked.
        assertFalse(ok.isEnabled)
        dialog.findViewById<CheckBox>(R.id.chk_tourprivacy).isChecked = true
        dialog.findViewById<CheckBox>(R.id.chk_golftv).isChecked = true
        assertTrue(ok.isEnabled)
        ok.performClick()
        // Confirming consent completes the login that was waiting on it.
        assertTrue(StartApp.waitFor(20) { storage.isLoggedIn() })
    }

    @Test
    fun passwordResetSuccessAndFailure() {
        openLogin()
        login.recoverPasswordBtn.performClick()
        // Switches the screen to recovery mode; the wait ends once recoverBtn is visible.
        StartApp.waitFor(20) { login.recoverBtn.visibility == View.VISIBLE }
        // Recovery reads only the email field.
        type("nobody@example.com", "")
        login.recoverBtn.performClick()
        // The expected message comes from the app's string resource, so the check follows the
        // app's own text.
        assertTrue(StartApp.waitFor(20) { dialogTexts().contains(app.getString(R.string.passwordrecovery_failedMessage)) })

        type("ada@example.com", "")
        login.recoverBtn.performClick()
        assertTrue(StartApp.waitFor(20) { dialogTexts().contains(app.getString(R.string.passwordrecovery_successMessage)) })
    }
}
