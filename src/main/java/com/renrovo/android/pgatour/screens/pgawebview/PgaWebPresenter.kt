/*
 * Presenter for the web view screen, adding nothing to BasePresenter.
 */
package com.renrovo.android.pgatour.screens.pgawebview

import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter

class PgaWebPresenter(view: PgaWebView, router: PgaWebRouter) :
        BasePresenter<PgaWebView, PgaWebPresenter, PgaWebRouter>(view, router)
