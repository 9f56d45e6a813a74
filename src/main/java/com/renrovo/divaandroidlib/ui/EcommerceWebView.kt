/*
 * Swaps the ExtendedWebView's client for WebViewClientEcommerce, giving it the loader progress bar
 * and the optional callback.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.renrovo.divaandroidlib.R

internal class EcommerceWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DivaWebView(context, attrs, defStyleAttr){

    override fun setWebClient(cb: (() -> Unit)?){
        // Expects the layout to hold views with ids webView and webView_loader; if webView is
        // missing, the null lookup throws when the client is assigned.
        findViewById<ExtendedWebView>(R.id.webView).webViewClient = WebViewClientEcommerce(findViewById<ProgressBar>(R.id.webView_loader), cb)
    }
}
