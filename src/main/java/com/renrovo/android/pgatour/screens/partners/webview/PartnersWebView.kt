package com.renrovo.android.pgatour.screens.partners.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.R

/**
 * A partner's page in a web view: loads the "URL" argument.
 */
class PartnersWebView : BaseView<PartnersWebView, PartnersWebPresenter, PartnersWebRouter>() {

    override val contentLayoutID = R.layout.fragment_web_view

    override fun onCreateViewFragment(view: View): View {
        arguments?.getString("URL")?.let {
            view.findViewById<WebView>(R.id.tab_host).loadUrl(it)
        }
        return view
    }

    /**
     * The host must be a BaseActivity, or the cast throws.
     */
    override fun initPresenter() = PartnersWebPresenter(this, PartnersWebRouter(activity as BaseActivity))

    companion object {
        @JvmStatic
        fun newInstance(url: String) = PartnersWebView().apply {
            arguments = Bundle().apply { putString("URL", url) }
        }
    }
}
