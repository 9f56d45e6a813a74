/*
 * The first test plays video 8 and waits for the item's notification title and for the shop web
 * view in the pager to have a loaded URL. It then checks the layout, the menu and the shop URL. It
 * fires onPageFinished by hand, because the shadow web view does not finish a load on its own. It
 * then taps add to wishlist and expects a script carrying the item's id, the item cleared and menu
 * index 0. The second test rewrites the push file's action type to external before opening, so the
 * same tap starts a VIEW intent instead.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job: a shoppable item of the push engine shows on the video; "add to wishlist" hands it to the shop's web view, or opens an external item's page. */
@RunWith(RobolectricTestRunner::class)
class ECommerceTest : PlayerHarness.BackendTest() {
    /**
     * Gives the view's y position in its window: getLocationInWindow fills [x, y], and index 1 is
     * y, so views under different parents can be compared.
     */
    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    @Test
    fun theWishlistButtonSendsTheItemToTheShopsWebView() {
        val fragment = PlayerHarness.open(backend, "diva/ecommerce/settings.xml", "8")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }

        // Lambdas, so each poll queries the views again; the nullable lookups let the wait return
        // false while a view does not exist yet, instead of throwing.
        val title = { activity.findViewById<TextView?>(R.id.diva_ecommerce_notification_title)?.text?.toString() }
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val shop = { pager.findViewById<android.webkit.WebView?>(R.id.webView) }
        idleUntil { title() == "Tour cap" && shop()?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals("Navy, one size", activity.findViewById<TextView>(R.id.diva_ecommerce_notification_subtitle).text.toString())
        // The item has no image: its action row stays below the subtitle.
        val subtitle = activity.findViewById<View>(R.id.diva_ecommerce_notification_subtitle)
        val action = activity.findViewById<View>(R.id.diva_ecommerce_notification_action_title)
        // Layout must have run before positions mean anything; with a zero height the comparison
        // below would prove little.
        idleUntil { subtitle.height > 0 }
        // The action's top must be at or below the subtitle's bottom; for example, a subtitle at
        // 400 with height 40 needs the action at 440 or lower.
        assertTrue("action at ${top(action)}, subtitle ends at ${top(subtitle) + subtitle.height}", top(action) >= top(subtitle) + subtitle.height)
        assertEquals(listOf("Shop"), engine.menuService.items.map { it.title })
        val web = shop()!!
        // Matched by prefix, because the query after templateName= is built at run time.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.startsWith("${backend.baseUrl}/diva/ecommerce/shop.html?templateName="))
        // The shop's page finishes loading.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)

        activity.findViewById<View>(R.id.diva_ecommerce_notification_addtowishlist).performClick()
        // Waits until both the evaluated script and the cleared item are seen, since they need not
        // appear on the same pass.
        idleUntil(100) { shadowOf(web).lastEvaluatedJavascript != null && engine.eCommerceService.currentItem == null }
        assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("extId: [\"cap-7\"]"))
        assertNull(engine.eCommerceService.currentItem)
        // Index 0 is "Shop", the only menu item.
        assertEquals(0, engine.menuService.indexSelected)
    }

    @Test
    fun anExternalItemsActionOpensItsPage() {
        val path = "/diva/ecommerce/push/full/game/eCommerce_Full.json"
        val page = "${backend.baseUrl}/diva/ecommerce/shop.html"
        // The served document is edited as text: the companion action type becomes external with
        // an actionUrl for the shop page, and the handler below serves the edited text on the same
        // path.
        val external = backend.document(path)!!.replace("\"actionType\":\"companion\"", "\"actionType\":\"external\",\"actionUrl\":\"$page\"")
        backend.handle(path) { _, _ -> 200 to external }
        val activity = PlayerHarness.open(backend, "diva/ecommerce/settings.xml", "8").activity!!
        idleUntil { activity.findViewById<TextView?>(R.id.diva_ecommerce_notification_title)?.text?.toString() == "Tour cap" }

        activity.findViewById<View>(R.id.diva_ecommerce_notification_addtowishlist).performClick()
        // Robolectric does not run the new activity; the shadow application records the intent,
        // which is read here.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(page, started.dataString)
    }
}
