/*
 * Tests the onboarding web screen's bridge for a signed-in user on a basic monthly plan. The
 * page's commands are handed to the web view client as URLs in the app's scheme. The screen's
 * answers are read back from the last URL its web view loaded, such as a setData or setFinalState
 * call. @Before starts the backend, points the app at it, signs in and opens the screen; @After
 * closes every screen, clears storage, stops the backend and removes the property. The unpaid test
 * sees no products and a refused purchase. The paid test installs PaidBilling as a shadow, and
 * gets products above the user's tier and an upgraded account.
 */
package com.renrovo.android.pgatour.screens.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponse.OK
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.BACKEND_HOST_SETTING
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.NoAppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import standin.backend.StandInBackend
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Onboarding and purchase for ada (basic, monthly): the screen loads its page and products, and the
 * page's calls (as the page would send them through the app's scheme) drive it. The billing
 * stand-in answers unpaid; only [PaidBilling], here in the tests, makes it paid.
 */
@RunWith(RobolectricTestRunner::class)
class OnBoardingJobTest {

    /**
     * No FeedHarness is used here, so the backend, the app start and the clean-up are all done by
     * hand.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * The relative path resolves against the working directory of the test run.
     */
    private val backend = StandInBackend(File("stubs/standin/backend/data"))
    /**
     * Fetched from the container on each access.
     */
    private val storage get() = app.kodein.direct.instance<AppStorage>()
    private lateinit var screen: AppBarActivity
    private lateinit var onBoarding: OnBoardingView
    /**
     * Valid only after start() has set onBoarding.
     */
    private val engine get() = onBoarding.onBoardingContentView
    /**
     * Robolectric's web view shadow records the last URL or javascript: call loaded; the value is
     * empty before any load.
     */
    private val lastCall get() = shadowOf(engine).lastLoadedUrl.orEmpty()

    @Before
    fun start() {
        backend.start()
        // Set before the app starts, so the app reads the backend's address; it is cleared in
        // stop().
        System.setProperty(BACKEND_HOST_SETTING, backend.baseUrl)
        StartApp.startToHome(app)!!
        app.kodein.direct.instance<AuthenticationInteractor>().login("ada@example.com", "fairway-1", false).subscribe({}, { throw it })
        assertTrue(StartApp.waitFor(20) { storage.isLoggedIn() })
        screen = StartApp.open(Robolectric.buildActivity(AppBarActivity::class.java,
                Intent(app, AppBarActivity::class.java).putExtra("FRAGMENT", ScreenName.ONBOARDING)))
        onBoarding = screen.supportFragmentManager.fragments.filterIsInstance<OnBoardingView>().single()
        // The screen is ready once its web view has loaded the onboarding page from the backend.
        assertTrue(StartApp.waitFor(20) { lastCall == "${backend.baseUrl}/account/onboarding.html" })
    }

    @After
    fun stop() {
        // Screens are closed before storage is cleared and the backend stops, so none of them is
        // still using either.
        StartApp.closeAll()
        storage.clear()
        backend.stop()
        System.clearProperty(BACKEND_HOST_SETTING)
    }

    /** The page's call: a URL of the app's scheme, as the web view hands it to the engine, which handles it at once. */
    private fun page(command: String) {
        // The client's override hook is called as the web view would call it for a link, so the
        // engine handles the command without a real page.
        engine.webViewClient.shouldOverrideUrlLoading(engine, "pgatour://$command")
        // Runs what the command posted to the main looper before the test reads lastCall.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Encodes JSON as a query-parameter value, the form the page puts into the URL.
     */
    private fun encode(json: String) = URLEncoder.encode(json, "UTF-8")

    /** The data the engine hands to the page with setData on documentReady. */
    private fun pageData(): JsonObject {
        // documentReady makes the engine answer with setData, which holds its current state.
        page("documentReady")
        assertTrue(lastCall, lastCall.startsWith("javascript:setData("))
        // Strips the javascript wrapper and turns only %25 back into %; the rest is parsed as
        // loaded.
        return JsonParser.parseString(lastCall.removePrefix("javascript:setData(").removeSuffix(")").replace("%25", "%")).asJsonObject
    }

    /**
     * Reads the account straight from the backend with the stored token, so the purchase's effect
     * is checked on the server and not through the app.
     */
    private fun account(): JsonObject = (URL("${backend.baseUrl}/account/myaccount").openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", storage.token)
        JsonParser.parseString(inputStream.reader().readText()).asJsonObject
    }

    @Test
    fun unpaidBillingRefusesThePurchase() {
        val data = pageData()
        assertEquals("Choose your plan", data["vocabulary"].asJsonObject["title"].asString)
        // the store answers unpaid: no product details come from it
        assertEquals(0, data["productList"].asJsonArray.size())

        // The chosen product is echoed back in the next setData.
        page("productSelected?product=golftv_pro_monthly_nft_01")
        assertEquals("golftv_pro_monthly_nft_01", pageData()["selectedProduct"].asString)
        // The JSON has the shape the page sends, including skuDetails as an escaped JSON string.
        val product = """{"price":"€9.99","amount":9.99,"description":"Pro","title":"Pro monthly","sku":"golftv_pro_monthly_nft_01","currency":"EUR",
            "skuDetails":"{\"productId\":\"golftv_pro_monthly_nft_01\",\"price_amount_micros\":9990000}"}"""
        page("subscriptionSelected?subscription=${encode(product)}")
        // Without paid billing, the purchase ends in the error state.
        assertTrue(StartApp.waitFor(10) { lastCall == "javascript:setFinalState('error')" })
        // The account keeps its basic plan.
        assertEquals("basic", account()["subscriptions"].asJsonArray[0].asJsonObject["productTag"].asString)

        // An error command from the page shows its title and message in a dialog.
        page("error?error=${encode("""{"title":"Payment","message":"The payment was refused"}""")}")
        // not the latest dialog: screens left running by earlier tests in this JVM show their feeds' errors at any time
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && "The payment was refused" in StartApp.texts(it.window!!.decorView) })

        // An empty redirect closes the screen with RESULT_CANCELED.
        page("exit?redirectTo=")
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    @Config(shadows = [PaidBilling::class])
    fun paidPurchaseUploadsTheReceiptThenChecksPortability() {
        // Under PaidBilling the store returns details for every SKU asked for, so the list shows
        // which tiers the engine requested.
        val products = pageData()["productList"].asJsonArray.map { it.asJsonObject }
        val skus = products.map { it["sku"].asString }
        // only the tiers above ada's basic monthly plan are offered
        assertTrue(skus.toString(), "golftv_pro_monthly_nft_01" in skus && "golftv_live_monthly_nft_01" !in skus)

        val premium = products.first { it["sku"].asString == "golftv_pro_monthly_nft_01" }
        page("subscriptionSelected?subscription=${encode(premium.toString())}")
        // The purchase succeeds, and the receipt reaches the backend, which then reports a premium
        // plan and a verified portability flag.
        assertTrue(StartApp.waitFor(20) { lastCall == "javascript:setFinalState('success')" })
        val account = account()
        assertEquals("premium", account["subscriptions"].asJsonArray[0].asJsonObject["productTag"].asString)
        assertTrue(account["identityProfile"].asJsonObject["isEuPortabilityVerified"].asBoolean)

        page("onboardingStatus?state=success")
        page("exit?redirectTo=openProfile")
        // The openProfile redirect ends with RESULT_OK and starts the profile screen in
        // NoAppBarActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(NoAppBarActivity::class.java.name, next.component?.className)
        assertEquals(ScreenName.PROFILE, next.getSerializableExtra("FRAGMENT"))
        assertTrue(screen.isFinishing)
    }
}

/** Test code only: Play Billing answering paid, with the store's details for each asked SKU and a purchase for the launched one. */
@Implements(BillingClient::class)
class PaidBilling {
    /**
     * The BillingClient being shadowed; launchBillingFlow reads its private listener from this
     * object.
     */
    @RealObject
    lateinit var client: BillingClient

    /**
     * Reports the setup as finished at once, on the caller's thread.
     */
    @Implementation
    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(OK)

    @Implementation
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: BillingClient.SkuDetailsResponseListener) =
            listener.onSkuDetailsResponse(OK, params.skusList.map {
                // Every requested SKU gets the same price and currency, with the SKU itself as
                // title and description.
                SkuDetails("""{"productId":"$it","price":"€9.99","price_amount_micros":9990000,"price_currency_code":"EUR","title":"$it","description":"$it"}""")
            })

    @Implementation
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        // getDeclaredField throws if BillingClient has no field named listener.
        val listener = BillingClient::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(client) as PurchasesUpdatedListener
        // The purchase is reported before launchBillingFlow returns, with the launched SKU and a
        // fixed token.
        listener.onPurchasesUpdated(OK, mutableListOf(Purchase("""{"productId":"${params.skuDetails!!.sku}","purchaseToken":"paid-by-test"}""", "test")))
        // OK tells the caller the flow was launched.
        return OK
    }
}
