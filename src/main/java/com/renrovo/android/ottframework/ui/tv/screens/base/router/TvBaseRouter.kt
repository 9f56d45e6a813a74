/*
 * Forwards TV dialog requests to the hosting activity held as dispatcher: errors go to showError,
 * and progress show and hide go to showLoading and hideLoading.
 */
package com.renrovo.android.ottframework.ui.tv.screens.base.router

import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle

/**
 * The activity type A fixes which TvBaseActivity these calls land on.
 */
abstract class TvBaseRouter<A : TvBaseActivity>(dispatcher: A) : BaseRouter<A>(dispatcher) {

    /**
     * Dialogs belong to the hosting activity.
     */
    fun showErrorDialog(errorStyle: ErrorStyle) {
        dispatcher.showError(errorStyle)
    }

    fun hideProgressDialog() {
        dispatcher.hideLoading()
    }

    fun showProgressDialog() {
        dispatcher.showLoading()
    }
}
