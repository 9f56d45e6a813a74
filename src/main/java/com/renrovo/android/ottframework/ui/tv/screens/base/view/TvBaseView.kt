/*
 * Serves as the base for TV screen views, whose progress dialog requests travel through the
 * presenter and router to the activity instead of being drawn by the view. A TvFeedFragmentCreator
 * is resolved by type for subclasses.
 */
package com.renrovo.android.ottframework.ui.tv.screens.base.view

import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.tv.TvFeedFragmentCreator
import com.renrovo.android.ottframework.ui.tv.screens.base.presenter.TvBasePresenter
import com.renrovo.android.ottframework.ui.tv.screens.base.router.TvBaseRouter
import org.kodein.di.generic.instance

abstract class TvBaseView<V : TvBaseView<V, P, Rt>, P : TvBasePresenter<V, P, Rt>, Rt : TvBaseRouter<*>> : BaseView<V, P, Rt>() {
    // Resolved lazily by type through the injection library
    val fragmentCreator: TvFeedFragmentCreator by instance()

    /**
     * Path: view, presenter, router, then the activity's showLoading.
     */
    override fun showProgressDialog() {
        presenter.showProgressDialog()
    }

    override fun hideProgressDialog() {
        presenter.hideProgressDialog()
    }

}
