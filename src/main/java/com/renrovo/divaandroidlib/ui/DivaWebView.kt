/*
 * Wraps a lazily inflated web view: inflateIfNeeded adds the layout once, and load installs a
 * fresh client carrying the callback and loader before loading the URL.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import com.renrovo.divaandroidlib.R

open class DivaWebView @JvmOverloads
constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : UIView(context, attrs, defStyleAttr) {

    fun inflateIfNeeded () {
        // The webView id acts as the marker, so repeated calls never inflate twice.
        if (findViewById<View>(R.id.webView) == null) {
            View.inflate(context, R.layout.diva_custom_web_view, this)
            setWebClient()
        }
    }

    fun load(url : String, cb : (() -> Unit)) {
        setWebClient(cb)

        findViewById<ExtendedWebView>(R.id.webView).loadUrl(url)
    }

    open fun setWebClient(cb : (() -> Unit)? = null) {
        findViewById<ExtendedWebView>(R.id.webView).webViewClient = WebViewClientCustom(findViewById<ProgressBar>(R.id.webView_loader), cb)
    }
}
