/*
 * Shows a single web page inside the app's base screen framework. newInstance stores the URL under
 * the "URL" argument, the base view inflates the web view layout, and onCreateViewFragment loads
 * that URL into the bound WebView. The presenter and router add no behaviour specific to this
 * page.
 */
package com.renrovo.android.ottframework.ui.base.screens.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import butterknife.BindView

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.ottframework.R

class OttWebView : BaseView<OttWebView, OttWebPresenter, OttWebRouter>() {

    companion object {
        fun newInstance(url: String) = OttWebView().apply {
            arguments = Bundle().apply {
                putString("URL", url)
            }
        }
    }

    override val contentLayoutID: Int = R.layout.fragment_web_view

    override fun initPresenter() = OttWebPresenter(this,
        OttWebRouter(activity as BaseActivity))

    @BindView(com.pgatourlive.pga.R.id.tab_host)
    lateinit var webView: WebView

    override fun onCreateViewFragment(view: View): View {
        val url = arguments?.getString("URL") ?: ""
        // A missing or blank URL leaves the WebView empty and skips installing the client.
        if (url.isNotBlank()){
            webView.webViewClient = object : WebViewClient(){
                // Link navigation inside the page is ignored
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return true
                }
            }
            webView.loadUrl(url)
        }
        return view
    }
}
