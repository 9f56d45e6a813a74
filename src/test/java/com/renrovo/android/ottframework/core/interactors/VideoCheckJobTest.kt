/*
 * Drives VideoChecker.checkVideo against a Repository proxy that answers only
 * checkSoftEntitlement, taking each answer from the answers map and recording each asked video id,
 * and against an analytics stub that records tracked events. The checker is wired by hand from
 * real AppStorage, StateModel and ItemModel objects, with its soft entitlement processor built on
 * a re-login interactor and an authentication interactor that share that repository and storage.
 * Each test fills answers, may store a token to count as logged in, then checks the result that
 * checkVideo gives for an item and link action and which ids reached the repository.
 */
package com.renrovo.android.ottframework.core.interactors

import com.google.gson.Gson
import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.GlobalEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.api.reponses.ResponseEntitlement
import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** The video check before playback: local geo test, then the soft entitlement answer for the video id. */
@RunWith(RobolectricTestRunner::class)
class VideoCheckJobTest {
    private val context = RuntimeEnvironment.getApplication()
    private val storage = AppStorage(context, SecuredStorage(context))
    /**
     * Entitlement answers by video id; getValue throws for an id not put here, so a check that
     * reaches the server for an unplanned id fails the test.
     */
    private val answers = mutableMapOf<String, ResponseEntitlement>()
    /**
     * Ids the repository was asked about, in call order; repeats are kept, so two checks of one
     * video give two entries.
     */
    private val asked = mutableListOf<String>()
    private val tracked = mutableListOf<String>()

    /**
     * Any Repository method other than checkSoftEntitlement throws UnsupportedOperationException,
     * so the test fails if the checker calls another endpoint.
     */
    private val repository = Proxy.newProxyInstance(Repository::class.java.classLoader, arrayOf(Repository::class.java)) { _, method, args ->
        if (method.name != "checkSoftEntitlement") throw UnsupportedOperationException(method.name)
        asked += args[0] as String
        Single.just(answers.getValue(args[0] as String))
    } as Repository
    /**
     * Throws on every call, so any path that reaches the login interceptor fails the test.
     */
    private val loginInterceptor = Proxy.newProxyInstance(LoginInterceptor::class.java.classLoader, arrayOf(LoginInterceptor::class.java)) { _, method, _ ->
        throw UnsupportedOperationException(method.name)
    } as LoginInterceptor
    /**
     * Only these two tracking calls are overridden: each appends its tag to tracked instead of
     * going to the processor built on an empty Kodein graph.
     */
    private val analytics = object : AnalyticsHelper(AnalyticsProcessor(Kodein {})) {
        override fun trackSoftEntitlement() { tracked += "softEntitlement" }
        override fun trackOpenOnboarding() { tracked += "onboarding" }
    }
    private val resolver = StringResolver(FormatterProcessor())
    private val stateModel = StateModel()
    private val authentication = AuthenticationInteractor(Gson(), resolver, RefreshUserDetailsInteractor(repository, storage, resolver),
        repository, storage, stateModel, ItemModel(), analytics, loginInterceptor, PagerMenuHelper())
    private val checker = VideoChecker(storage,
        SoftEntitlementProcessor(analytics, ReLoginInteractor(repository, storage, stateModel, loginInterceptor, authentication, GlobalEvent()), repository, storage),
        stateModel, ItemModel())

    /**
     * Main-thread work runs on the trampoline scheduler, on the calling thread, so blockingGet in
     * check returns without running a looper.
     */
    @Before
    fun mainThreadNow() = RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }

    /** The secured store outlives a test once an Application has opened it: the login goes with the test. */
    @After
    fun reset() {
        // Removes the main-thread hook set in mainThreadNow, so later tests get the default
        // scheduler.
        RxAndroidPlugins.reset()
        storage.clear()
    }

    /**
     * The videoId extension is the id itself; extra pairs add further extensions, and one whose
     * key is videoId replaces it.
     */
    private fun video(id: String, vararg extra: Pair<String, String>) = Item(title = id, extensions = mutableMapOf("videoId" to id, *extra))
    /**
     * Runs the check synchronously; the link action defaults to opening the player.
     */
    private fun check(item: Item, action: LinkAction = LinkAction.PLAYER_OPEN) = checker.checkVideo(item, Link(action)).blockingGet()
    /**
     * A stored token is what makes the checker treat the user as logged in in these tests; reset
     * clears it.
     */
    private fun logIn() = storage.storeToken(ResponseToken().apply { token = "access" })

    @Test
    fun anEntitledVideoOpensThePlayerOrItsDownload() {
        answers["v1"] = ResponseEntitlement.Ok
        val item = video("v1")
        // For one item the result follows the link action: PLAYER_OPEN gives OpenDiva and
        // VIDEO_DOWNLOAD gives Download, and each check asks the server and tracks one soft
        // entitlement event.
        assertEquals(OpenDiva(item), check(item))
        assertEquals(Download(item), check(item, LinkAction.VIDEO_DOWNLOAD))
        assertEquals(listOf("v1", "v1"), asked)
        assertEquals(listOf("softEntitlement", "softEntitlement"), tracked)
    }

    @Test
    fun theEntitlementErrorCodesOfALoggedInUserGiveTheirResults() {
        logIn()
        // Each code gives its own result: UR_20002 a subscription error, UR_20004 blacked out,
        // UR_20005 geoblocked, an unknown code onboarding with true (and an onboarding event), and
        // a plain Error SoftEntitlementError.
        answers += mapOf("s" to ResponseEntitlement.DetailedError("UR_20002"), "b" to ResponseEntitlement.DetailedError("UR_20004"),
            "g" to ResponseEntitlement.DetailedError("UR_20005"), "o" to ResponseEntitlement.DetailedError("UR_99999"),
            "e" to ResponseEntitlement.Error)
        val item = video("s")
        assertEquals(SubscriptionNotEnoughError(item), check(item))
        assertEquals(BlackedOutError, check(video("b")))
        assertEquals(GeoblockedError, check(video("g")))
        assertEquals(OpenOnboarding(true), check(video("o")))
        assertEquals(SoftEntitlementError, check(video("e")))
        assertTrue("onboarding" in tracked)
    }

    @Test
    fun aGuestIsSentToLoginWithTheItemAndLink() {
        answers["s"] = ResponseEntitlement.DetailedError("UR_20002")
        val item = video("s")
        // The UR_20002 answer that gives a subscription error when logged in gives OpenSubscribe
        // for a guest, carrying both the item and the link.
        assertEquals(OpenSubscribe(item, Link(LinkAction.PLAYER_OPEN)), check(item))
    }

    @Test
    fun aGeoblockedItemOrOneWithoutVideoIdNeverAsksTheServer() {
        // With a value under Item.EXTENSIONS_KEY the local geo test fails, so the result is
        // GeoblockedError without asking the server.
        assertEquals(GeoblockedError, check(video("v1", Item.EXTENSIONS_KEY to "")))
        assertEquals(DoNothing, check(Item(title = "no video")))
        // Both results come before any repository call.
        assertEquals(emptyList<String>(), asked)
    }

    @Test
    fun aFailedTokenRefreshSwallowsOneEntitlementError() {
        answers["e"] = ResponseEntitlement.Error
        // With the refresh flagged as failed, the first Error answer gives DoNothing and the
        // second gives SoftEntitlementError again, so the flag silences only one error.
        stateModel.isTokeRefreshFailed = true
        assertEquals(DoNothing, check(video("e")))
        assertEquals(SoftEntitlementError, check(video("e")))
    }
}
