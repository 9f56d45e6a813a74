/*
 * Checks two things the home screen shows. First, the timed message appears only for its country
 * and not again within its period, and its link opens a web screen. Second, a pushed onboarding
 * action opens its screen only once. homeMessage starts the app to home on each call and looks for
 * a DialogView among the home activity's fragments and their children. The geolocation handler
 * reads country on every call, so setting it between starts changes the user's country.
 */
package com.renrovo.android.pgatour.screens.pager

import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.MainActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.dialog.DialogView
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The configuration's timed message (GB, every 7 days, messages/welcome) on the home screen: by the user's country and frequency, with its link. */
@RunWith(RobolectricTestRunner::class)
class TimedMessageTest {

    private val harness = FeedHarness()
    /**
     * Marked volatile because the geolocation handler reading it may run off the test thread.
     */
    @Volatile private var country = "US"

    @After
    fun stop() = harness.stop()

    /** The home screen's message, waited for up to [seconds] (a message that is not to show gets a short look). */
    private fun homeMessage(seconds: Int): TextView? {
        // Each call starts to home again, so the message's rules are checked again on a new start.
        val home = StartApp.startToHome(harness.app) as FragmentActivity
        // Searches the activity's fragments and one level of their child fragments.
        val message = { home.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<DialogView>().firstOrNull()?.dialog?.findViewById<TextView>(R.id.dialog_message) }
        // The wait's result is ignored; message() is read once more and may return null.
        StartApp.waitFor(seconds) { message() != null }
        return message()
    }

    @Test
    fun messageShowsForItsCountryOnceInItsPeriodAndOpensItsLink() {
        harness.backend.handle("/config/geolocation") { _, _ -> 200 to """{"geoLocation": {"country": {"isoCode": "$country"}}, "language": "en"}""" }
        harness.start()
        // US is not the message's country, so no message shows.
        assertNull(homeMessage(3))

        country = "GB"
        val message = homeMessage(30)!!
        assertEquals("The Open is live this week. Read the rules of golf before the first tee.", message.text.toString())
        val text = message.text as Spanned
        // single() fails unless the message holds exactly one clickable span.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("rules of golf", text.substring(text.getSpanStart(link), text.getSpanEnd(link)))
        link.onClick(message)
        // Advances the main looper's clock so a delayed start of the web screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        harness.next(1)!!.let {
            assertEquals(AppBarActivity::class.java.name, it.component?.className)
            assertEquals(ScreenName.WEB, it.getSerializableExtra("FRAGMENT"))
            assertEquals(harness.backend.baseUrl + "/pages/rules", it.getStringExtra("URL"))
        }

        // shown once: not again within frequency_days
        assertNull(homeMessage(3))
    }

    @Test
    fun aPushedOnboardingOpensOnceNotAgainOnAStateChange() {
        harness.start()
        // MainActivity gets the action extra onboarding, which must start the onboarding screen.
        StartApp.open(Robolectric.buildActivity(MainActivity::class.java, Intent(harness.app, MainActivity::class.java).putExtra("action", "onboarding")))
        assertEquals(ScreenName.ONBOARDING, harness.next(20)!!.getSerializableExtra("FRAGMENT"))
        (harness.app as App).kodein.direct.instance<StateModel>().notifyStateChanged()
        // A state change after that first open must not start onboarding again.
        assertNull(harness.next(3))
    }
}
