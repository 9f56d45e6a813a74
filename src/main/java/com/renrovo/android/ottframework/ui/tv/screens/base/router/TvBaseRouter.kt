package com.renrovo.android.ottframework.ui.tv.screens.base.router

import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle

abstract class TvBaseRouter<A : TvBaseActivity>(dispatcher: A) : BaseRouter<A>(dispatcher) {

    /**
     * Dialogs belong to the hosting activity. The bound on A makes this cast hold for the
     * constructor's dispatcher.
     */
    fun showErrorDialog(errorStyle: ErrorStyle) {
        (dispatcher as TvBaseActivity).showError(errorStyle)
    }

    fun hideProgressDialog() {
        (dispatcher as TvBaseActivity).hideLoading()
    }

    fun showProgressDialog() {
        (dispatcher as TvBaseActivity).showLoading()
    }
}
