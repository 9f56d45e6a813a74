/*
 * Keeps the WebView background transparent on every page event and shows the progress bar whenever
 * a page starts loading. Once a real page (not blank) commits or finishes, it hides the bar and
 * posts a displayed message into the page. On the first finish it runs an optional callback once.
 * Link clicks are never loaded by the WebView itself.
 */
package com.renrovo.divaandroidlib.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renrovo.divaandroidlib.logging.Logger

class WebViewClientEcommerce(val progressBar: View?,var cb: (() -> Unit)? = null) : WebViewClient() {

    override  fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        view.setBackgroundColor(Color.TRANSPARENT)
        progressBar?.visibility = View.VISIBLE
    }
    override  fun onPageFinished(view: WebView, url: String) {
        Logger.debug("ECOMMERCE WEB VIEW: onPageFinished event")
        view.setBackgroundColor(Color.TRANSPARENT)

        sendDiplayedPostMessage(view)
        // The callback is cleared after running, so later page loads do not fire it again.
        cb?.invoke()
        cb = null
    }

    override  fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.setBackgroundColor(Color.TRANSPARENT)
        // Returning true stops the WebView from loading the requested URL itself.
        return true
    }
    override  fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        view.setBackgroundColor(Color.TRANSPARENT)
    }
    fun sendDiplayedPostMessage( view: WebView){
        // With no URL or about:blank, nothing is sent and the progress bar stays visible.
        if (view.url != null && view.url != "about:blank") {
            progressBar?.visibility = View.GONE
            val script = "postMessage('DIVA_PLAYER_IFRAME_DISPLAYED', '*');"
            view.evaluateJavascript(script) { result ->
                Logger.debug(result)
            }
        }
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        Logger.debug("ECOMMERCE WEB VIEW: onPageCommitVisible event")
        // Sends the same message as onPageFinished, but as soon as content is first drawn.
        sendDiplayedPostMessage(view)
    }

}
