/*
 * Presenter for the web screen, adding nothing beyond BasePresenter's handling of its view and
 * router.
 */
package com.renrovo.android.ottframework.ui.base.screens.webview

import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter

class OttWebPresenter(view: OttWebView, router: OttWebRouter) :
    BasePresenter<OttWebView, OttWebPresenter, OttWebRouter>(view, router)
