/*
 * Hosts a web view that loads URLs delivered by a push-service overlay track. inflateIfNeeded
 * inflates the layout once, only when an engine is present, and captures the push and string
 * resolver services from it. dataOverlayStartPolling registers a track and loads each URL it
 * emits, with a templateName query appended. dataOverlayStopPolling and dispose undo that
 * registration.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.PushEngine.OverlayTrackItem
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.StringResolverService

class CustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr)  {
    private var currentView: View? = null
    private var pushService: PushService? = null
    private var stringResolverService: StringResolverService? = null
    private var track: OverlayTrackItem? = null
    var webView: ExtendedWebView? = null
    var progressBar: ProgressBar? = null
    var isContestual: Boolean = false

    /**
     * If inflation was skipped because engine was null, pushService stays null, track stays null
     * and nothing is subscribed.
     */
    fun dataOverlayStartPolling(trackId: String) {
        inflateIfNeeded()
        track = pushService?.overlayTrackAdd(trackId, isContestual)
        track?.let {
            it.dataChange?.subscribe(this) {
                it?.let {
                    // The separator depends on an existing query: "a/b" becomes
                    // "a/b?templateName=…" and "a/b?x=1" becomes "a/b?x=1&templateName=…". In
                    // contextual mode the placeholder is passed with mobileContextual as its
                    // value.
                    val finalUrl = it + (if (it.contains("?")) "&" else "?") + (if (isContestual) stringResolverService?.resolve("templateName={P.currentTemplate}", "P.currentTemplate", "mobileContextual") else stringResolverService?.resolve("templateName={P.currentTemplate}"))
                    Logger.debug("Loading url $finalUrl")
                    webView?.loadUrl(finalUrl)
                }
            }
        }
    }

    /**
     * Safe to call with no track; the subscription is removed before the track is handed back.
     */
    fun dataOverlayStopPolling() {
        track?.dataChange?.unsubscribe(this)
        track?.let {
            pushService?.overlayTrackRemove(it)
            track = null
        }
    }

    override fun dispose() {
        // Runs before pushService is cleared, because removing the track needs it.
        dataOverlayStopPolling()
        pushService = null
        stringResolverService = null
        webView?.dispose()
        webView = null
        super.dispose()
    }

    fun inflateIfNeeded() {
        engine?.let {
            // The presence of the webView id is the marker that the layout is already inflated.
            if (findViewById<View?>(R.id.webView) == null) {
                currentView = View.inflate(context, R.layout.diva_custom_web_view, this)
                webView = currentView?.findViewById(R.id.webView)
                progressBar = currentView?.findViewById(R.id.webView_loader)
                webView?.webViewClient = WebViewClientCustom(progressBar)
                pushService = it.pushService
                stringResolverService = it.stringResolverService
            }
        }
    }
}
