package com.renrovo.divaandroidlib.ui

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job: the data overlay tabs the push engine names and the custom overlay tabs of the settings, below the portrait player; the contextual web overlay on the landscape video. */
@RunWith(RobolectricTestRunner::class)
class OverlaysTest : PlayerHarness.BackendTest() {
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theDataOverlayTabShowsItsRenderedPageAndTheCustomTabItsFeed() {
        val fragment = PlayerHarness.open(backend, "diva/overlays/settings.xml", "8")
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        val pager = fragment.activity!!.findViewById<ViewPager>(R.id.viewPager)
        val loaded = { webViews(pager).mapNotNull { shadowOf(it).lastLoadedUrl } }

        // The push engine's overlay for the menu track lists a "Scores" tab; its track's overlay names the page.
        idleUntil { loaded().any { "scores.html" in it } }
        assertEquals(listOf("Scores", "News"), engine.menuService.items.map { it.title })
        assertEquals(2, pager.adapter?.count)

        pager.currentItem = 1
        idleUntil { loaded().any { "news.html" in it } }
        val news = loaded().first { "news.html" in it }
        assertEquals("${backend.baseUrl}/diva/overlays/pages/news.html?templateName=", news.substringBefore("templateName=") + "templateName=")

        // Turned to landscape (the host handles the rotation), the menu's contextual item opens its web overlay on the video.
        RuntimeEnvironment.setQualifiers("+land")
        fragment.activity!!.onConfigurationChanged(fragment.resources.configuration)
        val xRay = fragment.activity!!.findViewById<CustomWebView>(R.id.x_ray_webview)
        idleUntil { xRay.webView?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals(View.VISIBLE, xRay.visibility)
        assertEquals("${backend.baseUrl}/diva/overlays/pages/xray.html?templateName=mobileContextual", shadowOf(xRay.webView).lastLoadedUrl)
    }

    @Test
    fun aMenuEntryWhoseLinkChangesUnderTheSameIdShowsItsNewTrack() {
        val fragment = PlayerHarness.open(backend, "diva/overlays/settings.xml", "8")
        val engine = fragment.engine!!
        val pager = fragment.activity!!.findViewById<ViewPager>(R.id.viewPager)
        val loaded = { webViews(pager).mapNotNull { shadowOf(it).lastLoadedUrl } }
        idleUntil { loaded().any { "scores.html" in it } }

        // The push engine's menu comes again: the "Scores" entry keeps its id and now leads to the player track.
        val menu = engine.pushService.overlayTrackMenu
        menu.data = menu.data!!.map { if (it.id == "scores") it.copy(navigationLink = "openTrack('xray')") else it }
        idleUntil { loaded().any { "xray.html" in it } }
        assertTrue(loaded().toString(), loaded().any { "xray.html" in it })
    }
}
