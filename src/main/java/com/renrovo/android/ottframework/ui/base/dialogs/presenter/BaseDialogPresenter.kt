/*
 * Base presenter for dialog screens that holds the view, an optional router and a
 * CompositeDisposable for subscriptions. The view calls registerBus from onResume and
 * unregisterBus from onPause, and unregisterBus disposes the shared composite.
 * processErrorOccurred turns a failure into one of the ErrorStyle dialogs on the view.
 */
package com.renrovo.android.ottframework.ui.base.dialogs.presenter

import android.content.Context

import com.renrovo.android.ottframework.core.exceptions.ValueNotFoundException
import com.renrovo.android.ottframework.ui.base.dialogs.router.BaseDialogRouter
import com.renrovo.android.ottframework.ui.base.dialogs.view.BaseDialogView
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle

import io.reactivex.disposables.CompositeDisposable

import java.net.UnknownHostException

import retrofit2.HttpException

abstract class BaseDialogPresenter<V : BaseDialogView, R : BaseDialogRouter<*>>(view: V) {

    protected var view: V = view
    protected var router: R? = null
    /**
     * Read once, when the presenter is built. BaseDialogView builds it inside a context?.run
     * block, so it is non-null there.
     */
    val context: Context? = view.context
    protected var compositeDisposable: CompositeDisposable = CompositeDisposable()

    open fun registerBus() {}

    open fun unregisterBus() {
        compositeDisposable.dispose()
    }

    /**
     * Picks the dialog by the error's runtime type. Any type not listed, such as
     * IllegalStateException, falls through to UNKNOWN_ERROR.
     */
    protected fun processErrorOccurred(error: Throwable) {
        when(error) {
            is HttpException -> {
                // Only HTTP 400 means bad credentials. Any other code, for example 401 or 500,
                // shows the generic error.
                if (error.code() == 400) {
                    view.showErrorDialog(ErrorStyle.INCORRECT_CREDENTIAL_ERROR)
                }else {
                    view.showErrorDialog(ErrorStyle.UNKNOWN_ERROR)
                }
            }
            is UnknownHostException -> view.showErrorDialog(ErrorStyle.NETWORK_ERROR)
            is ValueNotFoundException -> view.showErrorDialog(ErrorStyle.NETWORK_ERROR)
            else -> view.showErrorDialog(ErrorStyle.UNKNOWN_ERROR)
        }

    }

}
