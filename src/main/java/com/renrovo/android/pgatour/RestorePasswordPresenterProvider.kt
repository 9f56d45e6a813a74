/*
 * Kodein factory that takes a RestorePasswordView and wires a RestorePasswordPresenter to it,
 * creating a new RestorePasswordRouter on each call.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.pgatour.screens.restorepassword.RestorePasswordPresenter
import com.renrovo.android.pgatour.screens.restorepassword.RestorePasswordRouter
import com.renrovo.android.pgatour.screens.restorepassword.RestorePasswordView

import org.kodein.di.bindings.BindingKodein

object RestorePasswordPresenterProvider : (BindingKodein<*>, RestorePasswordView) -> RestorePasswordPresenter {

    override fun invoke(receiver: BindingKodein<*>, view: RestorePasswordView): RestorePasswordPresenter {
        // Precondition: the view's activity must be a BaseActivity, since it is cast to one to
        // serve as the router's dispatcher.
        val router = RestorePasswordRouter(dispatcher = view.activity as BaseActivity, kodein = receiver.kodein)
        return RestorePasswordPresenter(view = view, restorePasswordRouter = router)
    }
}
