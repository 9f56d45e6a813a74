/*
 * Shows a web page for one menu item and forwards e-commerce item clicks to it. `becomesVisible`
 * resolves the item's navigation link and adds a `templateName` query parameter, then loads that
 * URL into the `EcommerceWebView` built by `onCreateView`. When the load callback runs, it
 * subscribes to clicked-item changes. Each non-empty list is sent to the page through
 * `window.postMessage` and then cleared. `onCreateView` must run before `becomesVisible`, because
 * the web view field is only assigned there; `onDestroyView` disposes the collected subscriptions.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.ui.EcommerceWebView
import com.renrovo.divaandroidlib.ui.ExtendedWebView

class AdditionalInfoECommerceWebViewFragment(): AdditionalInfoWebViewFragmentBase() {

    /**
     * Assigned only in `onCreateView`, so reading it in `becomesVisible` before the view exists
     * throws.
     */
    internal lateinit var divaWebView: EcommerceWebView

    /**
     * Gains one subscription every time a page load callback runs, and is emptied in
     * `onDestroyView`.
     */
    var disposables: List<Disposable> = listOf()

    override fun becomesVisible() {
        val engine = engine ?: return
        val item = engine.menuService.items.getOrNull(position) ?: return
        // For example, a resolved link "page?x=1" and a template "T" give
        // "page?x=1&templateName=T".
        val url = Uri.parse(engine.stringResolverService.resolve(item.navigationLink))
                .buildUpon()
                .appendQueryParameter("templateName", engine.stringResolverService.resolve("{P.currentTemplate}"))
                .build()
                .toString()

        divaWebView.load(url) {
            // subscribe to clicked items
            // to update
            disposables += engine.eCommerceService.clickedItemsChange
                    .subscribe(true) { items -> if (items.isEmpty()) return@subscribe ; 
                        // build a js code to update
                        val itemsQuoted = items.map { "\"${it.extId}\"" }.joinToString(",")
                        // The lookup uses the fragment's current view at emission time. If there
                        // is none, no script runs, but the clicked items are still cleared below.
                        val webView = this.view?.findViewById<ExtendedWebView>(R.id.webView)
                        webView?.evaluateJavascript(
                                """
                    window.postMessage({ 
                        event: "ecommerce-item-select", 
                        payload: { extId: [${itemsQuoted}] }
                    }, "*")
                    """.trimIndent()) {
                            // Logs whatever the script evaluation returns.
                            Logger.debug(it)
                        }

                        // then clear them
                        engine.eCommerceService.clickedItems = listOf()
                    }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = context ?: return View(context)
        divaWebView = EcommerceWebView(ctx)
        divaWebView.inflateIfNeeded()

        val engine = engine ?: return divaWebView

        // Without an engine or a matching menu item, the web view is returned without the JS
        // interface.
        engine.menuService.items.getOrNull(position) ?: return divaWebView
        val webView = divaWebView.findViewById<ExtendedWebView>(R.id.webView) ?: return View(ctx)
        // The page reaches the native side under this interface name.
        webView.addJavascriptInterface(ECommerceJsInterface(engine.activityService.applicationContext), "DivaAndroidJsInterface")
        return divaWebView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops posting to a web view that no longer exists.
        disposables.forEach { it.dispose() }
        disposables = listOf()
    }
    companion object {
        @JvmStatic
        fun newInstance(engine: DivaEngine, position: Int): AdditionalInfoECommerceWebViewFragment =
                AdditionalInfoECommerceWebViewFragment().apply {
                    // Set before the fragment is attached; `becomesVisible` and `onCreateView`
                    // read both values.
                    this.position = position
                    this.engine = engine
                }
    }
}
