/*
 * Covers four web screen cases: a feed item's page in AppBarActivity, a URL opened directly in
 * ModalAppBarActivity, a second intent delivered to an open page, and back on a web screen with no
 * URL. Link handling is driven by calling the WebView client's callbacks directly with a
 * hand-built request. Each call is followed by reading the next intent the harness records, so a
 * null from harness.next means no screen was started. Every test runs on a 360 by 3000 dp
 * configuration.
 */
package com.renrovo.android.pgatour.screens.pgawebview

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.StartApp
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.feed.FeedHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A feed item's web page: PgaWebView loads it, hands PDFs to the viewer and other links out; OttWebView keeps to its page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class WebPagesTest {

    private val harness = FeedHarness()

    @After
    fun stop() = harness.stop()

    /**
     * Builds a minimal request for shouldOverrideUrlLoading: a main-frame GET with a user gesture,
     * no redirect and no headers, so only the URL varies between calls.
     */
    private fun link(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun aFeedItemsPageLoadsAndPassesPdfsToTheViewer() {
        val feed = harness.start().openFeed("/feeds/members")
        harness.click(feed, "Course guide")
        // The click only queues the start. Idling the main looper for a second lets it run before
        // harness.next reads the intent. That intent is then used to build a real AppBarActivity
        // whose WebView can be inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val page = Robolectric.buildActivity(AppBarActivity::class.java, harness.next(1)).setup().get()
        val web = page.findViewById<WebView>(R.id.tab_host)
        val base = harness.backend.baseUrl
        // lastLoadedUrl is the shadow's record of the latest loadUrl, so this checks the page
        // address built from the backend base plus the item's path.
        assertEquals("$base/pages/course-guide", shadowOf(web).lastLoadedUrl)

        val client = shadowOf(web).webViewClient
        client.shouldOverrideUrlLoading(web, link("$base/pages/scorecard.pdf"))
        harness.next(1)!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("application/pdf", it.type)
            assertEquals("$base/pages/scorecard.pdf", it.dataString)
        }
        // opened from a feed item (not a help item), other links leave the app
        client.shouldOverrideUrlLoading(web, link("https://tickets.example/open"))
        assertEquals("https://tickets.example/open", harness.next(1)!!.dataString)
        // a PDF the page itself loads goes to the viewer and closes the page
        client.onLoadResource(web, "$base/pages/rules.pdf")
        assertEquals("$base/pages/rules.pdf", harness.next(1)!!.dataString)
        // Unlike the override path, onLoadResource also finishes the activity once the PDF is
        // handed to the viewer.
        assertTrue(page.isFinishing)
    }

    @Test
    fun ottWebViewLoadsItsPageAndStaysOnIt() {
        harness.start()
        val page = harness.open(ModalAppBarActivity::class.java, ScreenName.WEB, harness.backend.baseUrl + "/pages/privacy")
        val web = page.findViewById<WebView>(R.id.tab_host)
        assertEquals(harness.backend.baseUrl + "/pages/privacy", shadowOf(web).lastLoadedUrl)
        // Returning true means the client consumed the navigation. The checks after it show the
        // other URL was neither loaded nor handed to another screen, and the page stays open.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link("https://elsewhere.example/")))
        assertEquals(harness.backend.baseUrl + "/pages/privacy", shadowOf(web).lastLoadedUrl)
        assertNull(harness.next(1))
        assertFalse(page.isFinishing)
    }

    @Test
    fun aNewIntentForAnInAppPageKeepsItsLinksInTheApp() {
        harness.start()
        val base = harness.backend.baseUrl
        val web = { url: String -> Intent(harness.app, AppBarActivity::class.java).putExtra("FRAGMENT", ScreenName.WEB).putExtra("URL", url) }
        val controller = Robolectric.buildActivity(AppBarActivity::class.java, web("$base/pages/course-guide"))
        val page = StartApp.open(controller)
        // The same controller receives a second intent with OPEN_IN_WEBVIEW set. Idling the looper
        // lets the activity handle it; afterwards the WebView shows the new URL, and an outside
        // link starts nothing, unlike in the first test.
        controller.newIntent(web("$base/pages/rules").putExtra("OPEN_IN_WEBVIEW", true))
        shadowOf(Looper.getMainLooper()).idle()
        val view = page.findViewById<WebView>(R.id.tab_host)
        assertEquals("$base/pages/rules", shadowOf(view).lastLoadedUrl)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, link("https://tickets.example/open"))
        assertNull(harness.next(1))
    }

    @Test
    fun backClosesAWebScreenWithoutAPage() {
        // No URL extra is passed, so the screen has no page, and a back press finishes the
        // activity.
        val page = harness.start().open(AppBarActivity::class.java, ScreenName.WEB)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
