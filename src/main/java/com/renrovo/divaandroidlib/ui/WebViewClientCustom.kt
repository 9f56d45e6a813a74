/*
 * Hides a progress bar and signals once when a real page becomes visible in a WebView. That work
 * runs in onPageCommitVisible, or in onPageFinished on API levels below 23. cb is cleared after
 * its first call, so it runs once per assignment. Each callback resets the view background to
 * transparent.
 */
package com.renrovo.divaandroidlib.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renrovo.divaandroidlib.logging.Logger

class WebViewClientCustom(
    val progressBar: View?,
    var cb: (() -> Unit)? = null
) : WebViewClient() {

    override fun onPageCommitVisible(view: WebView, url: String) {
        Logger.debug("CUSTOM WEB VIEW: onPageCommitVisible event")
        super.onPageCommitVisible(view, url)
        // Null and about:blank URLs are skipped, so a blank placeholder does not count as shown.
        if (view.url != null && view.url != "about:blank") {
            progressBar?.visibility = View.GONE
            // Posts a message to the page's own window with target origin *, and ignores the
            // result.
            view.evaluateJavascript("postMessage('DIVA_PLAYER_IFRAME_DISPLAYED', '*');") { }
            cb?.invoke()
            cb = null
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        Logger.debug("CUSTOM WEB VIEW: onPageFinished event")
        view.setBackgroundColor(Color.TRANSPARENT)

        // onPageCommitVisible is not available below API 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (view.url != null && view.url != "about:blank") {
                progressBar?.visibility = View.GONE
                view.evaluateJavascript("postMessage('DIVA_PLAYER_IFRAME_DISPLAYED', '*');") { }
                cb?.invoke()
                cb = null
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        view.setBackgroundColor(Color.TRANSPARENT)
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Returning true stops the WebView from loading any navigated URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.setBackgroundColor(Color.TRANSPARENT)
        return true
    }

    /**
     * Errors only reset the background, and the progress bar keeps its current visibility.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        view.setBackgroundColor(Color.TRANSPARENT)
    }
}
