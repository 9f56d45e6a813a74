/*
 * Checks that a feed load takes a signed-in user with no subscription to the subscribe screen, and
 * does so only once. The account handler serves the user's stored account document. Once
 * subscribed is cleared, the handler replaces that document's subscriptions with an empty array,
 * so one session can be seen both with and without a plan across three loads of the same feed.
 */
package com.renrovo.android.pgatour.screens.feed

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

/** The configuration's offer (Italy and Spain) on a feed load: a signed-in user there with no subscription is taken to subscribe, once. */
@RunWith(RobolectricTestRunner::class)
class OfferPromptTest {

    private val harness = FeedHarness()
    private val kodein get() = (harness.app as App).kodein
    /**
     * Marked volatile because the handler reading it may run off the test thread while the test
     * writes it.
     */
    @Volatile private var subscribed = true

    @After
    fun stop() = harness.stop()

    @Test
    fun signedInUserOfTheOffersCountryWithoutSubscriptionIsOfferedItOnce() {
        // ada (Italy) as the account service gives her: with her plan, or with it ended
        harness.backend.handle("/account/myaccount") { _, _ ->
            200 to JsonParser.parseString(harness.backend.document("account/accounts/uid-ada")).asJsonObject.apply {
                // Only the subscriptions field changes; every other part of the account stays as
                // stored.
                if (!subscribed) add("subscriptions", JsonArray())
            }.toString()
        }
        harness.start()
        kodein.direct.instance<AuthenticationInteractor>().login("ada@example.com", "fairway-1", false).subscribe({}, { throw it })
        assertTrue(StartApp.waitFor(20) { harness.storage.isLoggedIn() })

        harness.openFeed("/feeds/live")
        // While the plan is still held, no screen starts within the wait.
        assertNull(harness.next(3))

        subscribed = false
        harness.openFeed("/feeds/live")
        // The first load without a plan must start the subscribe screen in AppBarActivity.
        harness.next(30)!!.let {
            assertEquals(AppBarActivity::class.java.name, it.component?.className)
            assertEquals(ScreenName.SUBSCRIBE, it.getSerializableExtra("FRAGMENT"))
        }
        harness.openFeed("/feeds/live")
        // A third load, still without a plan, starts nothing, so the prompt does not repeat.
        assertNull(harness.next(3))
    }
}
