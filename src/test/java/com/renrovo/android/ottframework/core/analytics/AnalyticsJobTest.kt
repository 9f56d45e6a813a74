package com.renrovo.android.ottframework.core.analytics

import android.content.Intent
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.LoginEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.renrovo.android.ottframework.core.OttTestApp
import com.renrovo.android.ottframework.core.analytics.implementations.FabricAnalytics
import com.renrovo.android.ottframework.core.analytics.implementations.TagManagerAnalytics
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.loadConfig
import com.renrovo.android.ottframework.core.ottTestKodein
import com.renrovo.android.ottframework.core.standInBackend
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.backend.CONFIG_PATH

/**
 * Analytics: the configuration's switch lets the framework's events reach each engine (Adobe for
 * the events of no particular type, Fabric's Answers, Firebase), or none of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OttTestApp::class)
class AnalyticsJobTest {
    private val app = RuntimeEnvironment.getApplication() as OttTestApp
    /**
     * A new backend per test, since JUnit creates a new instance for each test method; stop()
     * shuts it down.
     */
    private val backend = standInBackend()

    @After
    fun stop() = backend.stop()

    /** The app start with the configuration's analytics switch, and the engines as the app registers them. */
    private fun start(enabled: Boolean): AnalyticsProcessor {
        // Rewrites the literal "d3:feature:analyticsenabled": false in the served document, so
        // with enabled = false the document goes out unchanged.
        backend.handle(CONFIG_PATH) { _, _ ->
            200 to backend.document("config/config")!!.replace("\"d3:feature:analyticsenabled\": false", "\"d3:feature:analyticsenabled\": $enabled")
        }
        val kodein = ottTestKodein(app, Intent())
        // The config is loaded before the processor is taken from the graph, as the app start
        // does.
        kodein.loadConfig(backend)
        return kodein.direct.instance<AnalyticsProcessor>().apply {
            // Engines are keyed by event type, so each event below reaches only the engine of its
            // type.
            addAnalyticsEngine(AnalyticsEngine.DEFAULT_TYPE, AdobeAnalyticsEngine(app))
            addAnalyticsEngine(FabricAnalytics.FABRIC_TYPE, FabricAnalytics())
            addAnalyticsEngine("firebase", TagManagerAnalytics(app))
        }
    }

    private fun trackOneOfEach(processor: AnalyticsProcessor) {
        // trackLogin sends an event of the default type, which goes to AdobeAnalyticsEngine and
        // shows up as a MobileCore log entry.
        AnalyticsHelper(processor).trackLogin()
        processor.track(AnalyticsEvent(FabricAnalytics.FABRIC_TYPE, eventType = AnalyticsEventType.LOGIN))
        // A LINK_ACTION for firebase, whose action_content "feed" is expected to come out as the
        // ITEM_ID of a SELECT_CONTENT event.
        processor.track(AnalyticsEvent("firebase", mapOf("action_behavior" to "OPEN", "action_content" to "feed"), AnalyticsEventType.LINK_ACTION))
    }

    /**
     * The counts in engine order: MobileCore log entries, Answers events, FirebaseAnalytics
     * events.
     */
    private fun sent() = listOf(ShadowLog.getLogsForTag("MobileCore").size, Answers.getInstance().events.size,
            FirebaseAnalytics.getInstance(app).events.size)

    @Test
    fun eventsReachEachEngineWhileAnalyticsIsOn() {
        val before = sent()
        trackOneOfEach(start(enabled = true))
        // Each of the three counts grew by exactly one, one event per engine.
        assertEquals(before.map { it + 1 }, sent())
        assertEquals(LoginEvent::class.java, Answers.getInstance().events.last().javaClass)
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, FirebaseAnalytics.getInstance(app).events.last().first)
        assertEquals("feed", FirebaseAnalytics.getInstance(app).events.last().second!!.getString(FirebaseAnalytics.Param.ITEM_ID))
    }

    @Test
    fun noEngineHearsOfAnyEventWhileAnalyticsIsOff() {
        val before = sent()
        trackOneOfEach(start(enabled = false))
        // With the switch off, no sink recorded anything.
        assertEquals(before, sent())
    }
}
