package com.renrovo.android.ottframework.core.download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.DownloadInteractor
import com.renrovo.android.ottframework.core.loadConfig
import com.renrovo.android.ottframework.core.localWebServer
import com.renrovo.android.ottframework.core.ottTestKodein
import com.renrovo.android.ottframework.core.resetOfflineVideo
import com.renrovo.android.ottframework.core.standInBackend
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Base of the offline-video job tests: for each test the stand-in backend, the app start's graph
 * with its configuration from the backend, and the local web server.
 */
abstract class DownloadHarness {
    protected val context: Context = RuntimeEnvironment.getApplication()
    protected val backend = standInBackend()
    protected var kodein = start()
    private val webServer = localWebServer(context)

    /** The app start: the graph, the configuration from the backend. */
    protected fun start(): Kodein = graph().also { it.loadConfig(backend) }

    /** A fresh graph as the app joins it (a test whose services find theirs through the application takes that one). */
    protected open fun graph(): Kodein = ottTestKodein(context, Intent(context, Activity::class.java))

    protected val downloads get() = kodein.direct.instance<DownloadInteractor>()

    /** What a feed item's download button does for the video [id]. */
    protected fun download(id: String) = downloads.downloadVideo(kodein.direct.instance<DownloadRequestBuilder>()
            .buildRequest(Item(title = id, subtitle = "Round 4", extensions = mutableMapOf("videoId" to id)))!!).blockingAwait()

    // A video whose first file is being written is left out of the list until the file exists.
    protected fun state(id: String) = downloads.videos.firstOrNull { it.id == id }?.state

    /** Waits up to 20 s for [condition], letting the main looper run. */
    protected fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
    }

    @Before
    fun mainThreadOnTrampoline() = RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }

    @After
    fun tearDown() {
        webServer.stop()
        backend.stop()
        resetOfflineVideo()
        RxAndroidPlugins.reset()
    }
}
