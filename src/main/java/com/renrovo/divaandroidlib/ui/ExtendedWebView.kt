/*
 * Sets up a WebView with JavaScript, database and DOM storage turned on, default caching and a
 * transparent background, and lets callers detach its clients.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

class ExtendedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    init {
        settings?.javaScriptEnabled = true
        settings?.databaseEnabled = true
        settings?.domStorageEnabled = true
        settings?.cacheMode = WebSettings.LOAD_DEFAULT

        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Drops both client references so page and chrome callbacks stop reaching them.
     */
    fun dispose() {
        webChromeClient = null
        webViewClient = null
    }
}
