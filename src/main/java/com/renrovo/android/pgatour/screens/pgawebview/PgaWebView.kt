/*
 * Fragment that shows a URL from its arguments in a WebView and decides where each link goes.
 * newInstance packs the URL and an external-links flag into the arguments; onCreate reads the flag
 * and onCreateViewFragment installs the client and loads the page. The client sends PDFs to the
 * shared openPdf helper, opens other links in an external viewer when the flag is set, and
 * otherwise reloads them inside the same WebView.
 */
package com.renrovo.android.pgatour.screens.pgawebview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import butterknife.BindView

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.R
import com.renrovo.im.ott.android.common.onboarding.helpers.isPdf
import com.renrovo.im.ott.android.common.onboarding.helpers.openPdf

import timber.log.Timber

class PgaWebView : BaseView<PgaWebView, PgaWebPresenter, PgaWebRouter>() {

    @BindView(R.id.tab_host)
    lateinit var webView: WebView

    /**
     * False unless newInstance set it; read once in onCreate and checked on every link the user
     * follows.
     */
    private var openLinksExternaly = false

    override val contentLayoutID = R.layout.fragment_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            openLinksExternaly = it.getBoolean(ARGS_OPEN_LINKS_EXTERNALLY)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateViewFragment(view: View): View {
        webView.webViewClient = object : WebViewClient() {
            // Runs for each resource the page loads, so a PDF fetched as a sub-resource also opens
            // it and then finishes the host activity.
            override fun onLoadResource(view: WebView, url: String) {
                val uri = Uri.parse(url)
                if (uri.isPdf) {
                    openPdf(view.context, uri)
                    activity?.finish()
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of the default handling.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                view.loadUrl(url)
                return true
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                Timber.d("WebViewClient Url: %s", request.url)
                // A PDF link is opened through the helper and returns true, so the WebView does
                // not load it.
                return if (request.url.isPdf) {
                    openPdf(context, request.url)
                    true
                } else if (openLinksExternaly) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(request.url.toString())
                    startActivity(intent)
                    // The link is started as an ACTION_VIEW intent, and returning false lets the
                    // WebView load it too.
                    false
                } else {
                    // Falls through to the string overload, which loads the link in place.
                    shouldOverrideUrlLoading(view, request.url.toString())
                }
            }
        }

        // With no URL argument or a blank one, settings stay at their defaults and nothing is
        // loaded.
        arguments?.getString("URL")?.let {
            if (it.isNotBlank()) {
                webView.settings.javaScriptEnabled = true
                webView.settings.allowContentAccess = true
                webView.settings.allowFileAccess = true
                webView.settings.domStorageEnabled = true
                webView.settings.loadsImagesAutomatically = true
                webView.loadUrl(it)
            }
        }

        return view
    }

    /**
     * Requires a BaseActivity host; the presenter is returned without being stored here.
     */
    override fun initPresenter(): PgaWebPresenter {
        val dispatcher = activity as BaseActivity
        val router = PgaWebRouter(dispatcher)
        return PgaWebPresenter(this, router)
    }

    companion object {
        protected const val ARGS_OPEN_LINKS_EXTERNALLY = "openLinkExternally"
        /**
         * The URL goes in under "URL" and the flag under ARGS_OPEN_LINKS_EXTERNALLY, the keys read
         * back in onCreateViewFragment and onCreate.
         */
        fun newInstance(url: String, openLinksExternaly: Boolean): PgaWebView {
            val pgaWebView = PgaWebView()
            val bundle = Bundle()
            bundle.putString("URL", url)
            bundle.putBoolean(ARGS_OPEN_LINKS_EXTERNALLY, openLinksExternaly)
            pgaWebView.arguments = bundle
            return pgaWebView
        }
    }
}
