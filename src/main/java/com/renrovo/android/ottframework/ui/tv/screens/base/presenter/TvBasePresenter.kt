/*
 * Gives TV screen presenters one path for dialogs: error, show-progress and hide-progress requests
 * go straight to the router, which hands them to its hosting activity. A StateModel is resolved by
 * type for subclasses to read.
 */
package com.renrovo.android.ottframework.ui.tv.screens.base.presenter

import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.ottframework.ui.tv.screens.base.router.TvBaseRouter
import com.renrovo.android.ottframework.ui.tv.screens.base.view.TvBaseView
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import org.kodein.di.generic.instance

abstract class TvBasePresenter<V : TvBaseView<V, P, Rt>, P : TvBasePresenter<V, P, Rt>, Rt : TvBaseRouter<*>>(view: V, router: Rt) : BasePresenter<V, P, Rt>(view, router) {

    // Resolved lazily by type through the injection library
    protected val stateModel: StateModel by instance()


    /**
     * Every error style is passed unchanged to the router's error dialog.
     */
    override fun showError(errorStyle: ErrorStyle) {
        router.showErrorDialog(errorStyle)
    }

    fun hideProgressDialog() {
        router.hideProgressDialog()
    }

    fun showProgressDialog() {
        router.showProgressDialog()
    }
}
