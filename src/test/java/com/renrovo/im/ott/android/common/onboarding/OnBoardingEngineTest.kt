/*
 * Builds an OnBoardingEngine under Robolectric and initialises it with a recording
 * OnBoardingCallbacks. Each test then feeds URLs to the WebViewClient held by the engine's shadow,
 * as if the page had navigated. Every recording callback appends a line to calls, so a test
 * compares the whole sequence of calls. The Boolean returned by shouldOverrideUrlLoading tells
 * whether the engine kept the navigation from the web view. The followLinks argument becomes
 * isFollowLinksBackMode on the callbacks.
 */
package com.renrovo.im.ott.android.common.onboarding

import android.net.Uri
import com.google.gson.JsonElement
import com.renrovo.im.ott.android.common.onboarding.models.NetworkErrorType
import com.renrovo.im.ott.android.common.onboarding.models.Product
import com.renrovo.im.ott.android.common.onboarding.models.PurchaseState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnBoardingEngineTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private val calls = mutableListOf<String>()

    /**
     * Only some callbacks record into calls. The state, loading and refreshUser callbacks do
     * nothing, so they never appear in the expected sequences.
     */
    private fun callbacks(followLinks: Boolean) = object : OnBoardingCallbacks {
        override fun trackAnalyticsFromIAP(analytics: JsonElement) { calls += "analytics:$analytics" }
        override fun setOnboardingState(onBoardingState: OnBoardingState?) {}
        override fun onContentAvailableClick() { calls += "content" }
        override fun onPassSelected(pass: String?) { calls += "pass:$pass" }
        override fun showOnboardingLoading() {}
        override fun hideOnboardingLoading() {}
        override fun onProductSelected(selectedProduct: Product) { calls += "product:${selectedProduct.sku}" }
        override fun onLoginComplete(token: String?) { calls += "login:$token" }
        override fun onNetworkError(networkErrorType: NetworkErrorType) { calls += "network:$networkErrorType" }
        override fun onError(theError: JsonElement) { calls += "error:$theError" }
        override fun onOpenPdf(uri: Uri) { calls += "pdf:$uri" }
        override fun onOnboardingFinish(isFinishedWithSuccess: Boolean, purchaseState: PurchaseState?) {
            calls += "finish:$isFinishedWithSuccess:$purchaseState"
        }
        override fun onThankYouPageShown() { calls += "thankyou" }
        override val isFollowLinksBackMode = followLinks
        override fun refreshUser() {}
        override val fullUserNameSurname: String? = "Ann Lee"
    }

    private fun engine(followLinks: Boolean) = OnBoardingEngine(RuntimeEnvironment.getApplication()).apply {
        initOnBoarding(null, "https://teaser.example/page", "ob", emptyList(), emptyList(), callbacks(followLinks))
    }

    /**
     * Asks the engine's WebViewClient, found through its shadow, whether it overrides the URL. The
     * engine itself is passed as the WebView.
     */
    private fun OnBoardingEngine.open(url: String) = shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, url)

    /** The commands the app's onboarding page sends (product, subscription, status, exit) are OnBoardingJobTest's. */
    @Test
    fun theOtherPageCommandsAndPdfLinksReachTheHost() {
        val engine = engine(followLinks = true)
        // The user JSON is URI-encoded into the query, and the login callback gets it decoded. The
        // unknown command is consumed with no callback. The PDF link matches despite its uppercase
        // extension. The plain https link returns false, so the web view would load it.
        assertTrue(engine.open("ob://accessToken?user=" + Uri.encode("""{"id":"u1"}""")))
        assertTrue(engine.open("ob://unknownCommand"))
        assertTrue(engine.open("https://site.example/docs/Terms.PDF"))
        assertFalse(engine.open("https://site.example/help"))

        assertEquals(listOf("""login:{"id":"u1"}""", "pdf:https://site.example/docs/Terms.PDF"), calls)
    }

    @Test
    fun aFailedStatusReportsNoSuccessOnExit() {
        val engine = engine(followLinks = true)
        // The success status shows the thank-you page. The later failed status makes exit report
        // false with purchase state EMPTY, so the last status decides the finish result.
        engine.open("ob://onboardingStatus?state=success")
        engine.open("ob://onboardingStatus?state=failed")
        engine.open("ob://exit")
        assertEquals(listOf("thankyou", "finish:false:EMPTY"), calls)
    }

    @Test
    fun withoutFollowLinksModeEveryNavigationIsBlocked() {
        // Without follow-links mode every URL returns true and no callback fires, command or not.
        val engine = engine(followLinks = false)
        assertTrue(engine.open("ob://productSelected?product=gold"))
        assertTrue(engine.open("https://site.example/help"))
        assertTrue(calls.isEmpty())
    }
}
