/*
 * Presenter for the partners web screen, adding nothing to BasePresenter.
 */
package com.renrovo.android.pgatour.screens.partners.webview

import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter

class PartnersWebPresenter(view: PartnersWebView, router: PartnersWebRouter) :
        BasePresenter<PartnersWebView, PartnersWebPresenter, PartnersWebRouter>(view, router)
